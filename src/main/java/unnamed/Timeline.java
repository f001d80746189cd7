package unnamed;

import java.util.ArrayList;

/**
* This class is used for animating node position over time. You can specify a series of keyframes which
* the node will move to.
*/
public class Timeline {
    public Timeline(boolean loop, boolean stopOnEnd, boolean updatePosition, boolean updateAngle) {
        // If this timeline is looped, 'looping' is set to true.
        looping = loop;
        this.updatePosition = updatePosition;
        this.updateAngle = updateAngle;
        this.stopOnEnd = stopOnEnd;
    }

    /**
    * Adds the keyframe for the animation timeline. Keyframes are played in the order they are added.
    */
    public int addKeyframe(final float dur, final float px, final float py, final float pz, final float pAngle) {
        keyframes.add(new Keyframe() {{ duration = dur; x = px; y = py; z = pz; angle = pAngle; }});

        return keyframes.size()-1;
    }

    /**
    * Adds keyframe which consists only of position.
    */
    public int addPositionKeyframe(float duration, float x, float y, float z) {
        return addKeyframe(duration, x, y, z, 1);
    }

    /**
    * Adds keyframe which consists only of angle.
    */
    public int addAngleKeyframe(float duration, float angle) {
        return addKeyframe(duration, 1, 1, 1, angle);
    }

    /**
    * Starts timeline.
    */
    public void start(NodeBase node) {
        target = node;
        elapsed = -1;
        
        Keyframe key = (Keyframe)keyframes.get(0);
        startX = key.x;
        startY = key.y;
        startZ = key.z;
        startAngle = key.angle;
        keyframeIndex = 1;
    }

    /**
    * Advances the animation to the given time. Changes node's position or angle accordingly.
    */
    public void advance(double time) {
        if (isFinished()) return;
        if (elapsed == -1) elapsed = time;
        
        Keyframe key = (Keyframe)keyframes.get(keyframeIndex);

        // If time is enough for the next keyframe, jump to the next keyframe.
        while ((keyframeIndex < keyframes.size()) && (elapsed+key.duration < time)) {
            elapsed += key.duration;
            
            startX = key.x;
            startY = key.y;
            startZ = key.z;
            startAngle = key.angle;
            
            keyframeIndex++;

            if (keyframeIndex < keyframes.size()) {
                key = (Keyframe)keyframes.get(keyframeIndex);
            } else if (looping) {
                keyframeIndex = 0;
            }
        }
        
        // Interpolate current position and angle.
        if (keyframeIndex < keyframes.size()) {
            float factor = (float) (time-elapsed)/key.duration;

            currentX = startX + (key.x-startX)*factor;
            currentY = startY + (key.y-startY)*factor;
            currentZ = startZ + (key.z-startZ)*factor;
            currentAngle = startAngle + (key.angle-startAngle)*factor;
        } else {
            Keyframe lastKey = (Keyframe)keyframes.get(keyframes.size()-1);
            
            currentX = lastKey.x;
            currentY = lastKey.y;
            currentZ = lastKey.z;
            currentAngle = lastKey.angle;

            if (stopOnEnd) target.setActive(false);
            target.onTimelineFinished();

            if (listener != null) listener.onFinished();
        }
        
        if (updatePosition) target.setColor(currentX, currentY, currentZ);
        if (updateAngle) target.setAlpha(currentAngle);
    }

    public boolean isFinished() {
        return keyframeIndex == keyframes.size();
    }
    
    public void setListener(TimelineListener listener) {
        this.listener = listener;
    }
    
    private static class Keyframe {
        public float x;
        public float y;
        public float z;
        public float angle;
        public float duration;
    }

    private ArrayList keyframes = new ArrayList();
    private float startX, startY, startZ, startAngle;
    private float currentX, currentY, currentZ, currentAngle;
    private int keyframeIndex;
    private double elapsed;
    private float scale;

    private NodeBase target;

    private boolean looping;
    private boolean stopOnEnd;
    private boolean updatePosition;
    private boolean updateAngle;
    private TimelineListener listener;
}
