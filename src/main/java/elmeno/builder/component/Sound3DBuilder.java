package elmeno.builder.component;

import java.util.ArrayList;

import unnamed.ConfigKeys;
import unnamed.EnableableComponent;
import unnamed.GameConfig;
import unnamed.ManagedScene;
import unnamed.Sound3DLibrary;
import unnamed.SafeFileSystem;
import unnamed.SoundNode;
import unnamed.TimeServer;
import unnamed.TimedActor;
import unnamed.TransformedNode;
import unnamed.VfsManager;

import elmeno.role.PropertySupplier;
import elmeno.server.maths.Vector3D;

public abstract class Sound3DBuilder extends ManagedScene {

  public Sound3DBuilder(VfsManager vfsManager,
    PropertySupplier supplier) {
    super(vfsManager, supplier);

    // get sound library
    SafeFileSystem ldr = getContext().getServices();
    soundLibrary = (Sound3DLibrary)ldr.getNodeValue("/elmeno/managers/sound_3D_library");
    timeService = (TimeServer)ldr.getNodeValue("/sys/servers/time");

    // should sound be played ?
    soundsActive = GameConfig.getBoolean(ConfigKeys.P_SOUND_ACTIVE_BOOL);
  }


  public void onPause() {
    super.onPause();

    setRenderable(true);
  }

  public void onResume() {
    super.onResume();

    // remove expired sounds
    int stop = sounds.size();
    for (int i = 0; i < stop; i++) {
      TimedActor actor = (TimedActor)sounds.get(i);
      if (actor.isExpired()) {
        sounds.remove(i);
        i--;
        stop--;
        removeSoundActor(actor);
      }
    }
  }


  //
  // helpers
  //

  // plays a sound
  protected void playSound(String templateName) {
    // skip if sound is not active
    if (!soundsActive) {
      return;
    }

    // prepare sound
    SoundNode node = new SoundNode(getContext(), supplier,
      soundLibrary.getFile(templateName),
      soundLibrary.getCluster(templateName),
      soundLibrary.getVolume(templateName),
      soundLibrary.getPitch(templateName),
      soundLibrary.getMinDistance(templateName),
      soundLibrary.getMaxDistance(templateName),
      soundLibrary.isDoppler(templateName));

    // play it
    startSound(node);
  }

  // plays a sound at given position
  protected void playSoundAt(String templateName, Vector3D position) {
    // skip if sound is not active
    if (!soundsActive) {
      return;
    }

    // perpare sound
    TransformedNode node = new TransformedNode(getContext(), position,
      supplier,
      soundLibrary.getFile(templateName),
      soundLibrary.getCluster(templateName),
      soundLibrary.getVolume(templateName),
      soundLibrary.getPitch(templateName),
      soundLibrary.getMinDistance(templateName),
      soundLibrary.getMaxDistance(templateName),
      soundLibrary.isDoppler(templateName));

    // play it
    startSound(node);
  }

  // plays a sound at given position with given volume
  protected void playSoundAtVolume(String templateName, Vector3D position,
    float volume) {
    // skip if sound is not active
    if (!soundsActive) {
      return;
    }

    // perpare sound
    TransformedNode node = new TransformedNode(getContext(), position,
      supplier,
      soundLibrary.getFile(templateName),
      soundLibrary.getCluster(templateName),
      volume,
      soundLibrary.getPitch(templateName),
      soundLibrary.getMinDistance(templateName),
      soundLibrary.getMaxDistance(templateName),
      soundLibrary.isDoppler(templateName));

    // play it
    startSound(node);
  }

  // plays a (already constructed) sound actor
  private void startSound(TimedActor node) {
    // add node directly to sound group
    addSoundActor((EnableableComponent)node);
    addPendingSound("sound", node);

    // keep track of it until it expires
    sounds.add(node);
  }


  // list of still running sounds
  private ArrayList sounds = new ArrayList();

  // Sound library
  private Sound3DLibrary soundLibrary;
  private TimeServer timeService;

  // should sound be played ?
  private boolean soundsActive;
}
