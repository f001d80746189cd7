/*
 * Declares the sound and speed settings for a locomotor: three engine layers, a propulsion sound,
 * an external engine sound, a maximum speed and boost volume and timing. When the scene is left
 * with a live supplier, it queues a MotorHud GUI element through runOrDefer. Every other lifecycle
 * hook here is empty.
 */
package elmeno.builder.component;

import unnamed.ManagedScene;
import unnamed.MotorHud;
import unnamed.Service;
import unnamed.VfsManager;

import elmeno.role.ParameterManager;
import elmeno.role.PropertySupplier;

public class LocomotorBuilder extends ManagedScene {

    /**
     * The sound keys name the files for the three engine layers, propulsion and the external
     * engine. The groups below give each of them its own pitch and, apart from the external
     * engine, its own volume setting.
     */
    private static final String engine1SoundKey = "engine1_sound";
    private static final String engine2SoundKey = "engine2_sound";
    private static final String engine3SoundKey = "engine3_sound";
    private static final String propulsionSoundKey = "propulsion_sound";
    private static final String externEngineSoundKey = "extern_engine_sound";

    /**
     * Each engine layer has a pitch at zero rpm, a pitch at maximum rpm and a volume_dff entry;
     * the same three-key pattern repeats for layers 2 and 3.
     */
    private static final String engine1PitchAtZeroRpmKey = "engine1_pitch_at_zero_rpm";
    private static final String engine1PitchAtMaxRpmKey = "engine1_pitch_at_max_rpm";
    private static final String engine1VolumeDffKey = "engine1_volume_dff";

    private static final String engine2PitchAtZeroRpmKey = "engine2_pitch_at_zero_rpm";
    private static final String engine2PitchAtMaxRpmKey = "engine2_pitch_at_max_rpm";
    private static final String engine2VolumeDffKey = "engine2_volume_dff";

    private static final String engine3PitchAtZeroRpmKey = "engine3_pitch_at_zero_rpm";
    private static final String engine3PitchAtMaxRpmKey = "engine3_pitch_at_max_rpm";
    private static final String engine3VolumeDffKey = "engine3_volume_dff";

    /**
     * Propulsion pitch is keyed to vehicle speed, at a stop and at maximum speed, rather than to
     * engine rpm like the engine layers.
     */
    private static final String propulsionPitchAtStopKey = "propulsion_pitch_at_stop";
    private static final String propulsionPitchAtMaxSpeedKey = "propulsion_pitch_at_max_speed";
    private static final String propulsionVolumeDffKey = "propulsion_volume_dff";

    private static final String externEnginePitchAtZeroRpmKey = "extern_engine_pitch_at_zero_rpm";
    private static final String externEnginePitchAtMaxRpmKey = "extern_engine_pitch_at_max_rpm";

    /**
     * The boost keys give a sound file, a minimum and maximum volume, and separate times for
     * growing and decreasing.
     */
    private static final String maxSpeedKey = "max_speed";
    private static final String boostSoundKey = "boost_sound";
    private static final String boostMinVolKey = "boost_min_vol";
    private static final String boostMaxVolKey = "boost_max_vol";
    private static final String boostGrowthTimeKey = "boost_growth_time";
    private static final String boostDecreaseTimeKey = "boost_decrease_time";

    public LocomotorBuilder(VfsManager vfsManager, PropertySupplier supplier) {
        super(vfsManager, supplier);
    }

    /**
     * Returns 25 entries. The ten sound and volume_dff keys are added as strings, and the fifteen
     * pitch, speed, volume and time keys are added as floats. Only max_speed gets a non-empty
     * second argument.
     */
    @Override
    public ParameterManager.ParameterList getParameterList() {
        ParameterManager.ParameterList params = new ParameterManager.ParameterList() {
        };

        params.addString(engine1SoundKey, "");
        params.addString(engine2SoundKey, "");
        params.addString(engine3SoundKey, "");
        params.addString(propulsionSoundKey, "");
        params.addString(externEngineSoundKey, "");
        params.addFloat(maxSpeedKey, "max speed");
        params.addFloat(engine1PitchAtZeroRpmKey, "");
        params.addFloat(engine1PitchAtMaxRpmKey, "");
        params.addString(engine1VolumeDffKey, "");
        params.addFloat(engine2PitchAtZeroRpmKey, "");
        params.addFloat(engine2PitchAtMaxRpmKey, "");
        params.addString(engine2VolumeDffKey, "");
        params.addFloat(engine3PitchAtZeroRpmKey, "");
        params.addFloat(engine3PitchAtMaxRpmKey, "");
        params.addString(engine3VolumeDffKey, "");
        params.addFloat(propulsionPitchAtStopKey, "");
        params.addFloat(propulsionPitchAtMaxSpeedKey, "");
        params.addString(propulsionVolumeDffKey, "");
        params.addFloat(externEnginePitchAtZeroRpmKey, "");
        params.addFloat(externEnginePitchAtMaxRpmKey, "");
        params.addString(boostSoundKey, "");
        params.addFloat(boostMinVolKey, "");
        params.addFloat(boostMaxVolKey, "");
        params.addFloat(boostGrowthTimeKey, "");
        params.addFloat(boostDecreaseTimeKey, "");

        return params;
    }


    @Override
    public void onUpdate() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onEnter2() {

    }

    @Override
    public void onTick() {

    }

    /**
     * The isAlive check happens at once, but the HUD is added inside the Service given to
     * runOrDefer rather than directly. The LocomotorBuilder.this qualifiers are needed because
     * inside the anonymous class plain this refers to the Service.
     */
    @Override
    public void onLeave() {
        if (supplier.isAlive()) {
            runOrDefer(new Service() {
                public void run() {
                    LocomotorBuilder.this.addGuiElement(new MotorHud(LocomotorBuilder.this.getContext(),
                            LocomotorBuilder.this.supplier));
                }
            });
        }
    }
}
