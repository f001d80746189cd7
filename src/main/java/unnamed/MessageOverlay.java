/*
 * Drives a HUD message layer made of a top label, a center label and ten numbered label slots, all
 * looked up from a GUI layout in onUpdate. Immediate show methods clear the slots and fill them in
 * order with a text, a font height and a keyframe timeline. Queued methods build a MessageSet and
 * add it to a FIFO whose head is the set on screen; the queue advances when the first line's
 * timeline finishes. A separate end-of-session countdown is armed by showCountdown and ticked on
 * each onRelease call, which writes whole seconds into the top label and plays sounds. onUpdate
 * must run before any show method, because it creates the label array and cards.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;

public class MessageOverlay extends HudScreen {
    private static final float BIG_DURATION = 80f;
    private static final float HUGE_DURATION = 80f;

    private static final float MEDIUM_DURATION = 30f;
    private static final float LONG_DURATION = 40f;
    private static final float SHORT_DURATION = 20f;
    private static final float EXTRA_LONG_DURATION = 100f;
    private static final float STANDARD_DURATION = 50f;

    private static final float HALF_MINUTE_DURATION = 30f;
    private static final float BRIEF_DURATION = 20f;
    private static final float MID_DURATION = 50f;
    private static final float WARNING_DURATION = 60f;

    /**
     * Number of slot cards, looked up as label_1 to label_10; showAnimatedLabel silently ignores
     * lines past this count.
     */
    private static final int MAX_LABELS = 10;

    private TextBubble centerLabel;
    private TextBubble topLabel;
    private TextBubble[] labels;

    private boolean raceActive;
    private TimeServer timeService;

    /**
     * Time-server seconds after which the countdown starts showing; -1, or any value not above 0,
     * keeps onRelease from doing anything.
     */
    private double sessionEnd;
    /**
     * sessionEnd plus the countdown length; once the clock passes it the countdown is cleared. -1
     * while idle.
     */
    private double countdownEnd;
    private String sessionName;
    /**
     * Whole-second value last written to the top label, or -1 before the first, so text and sound
     * change only once per second.
     */
    private int lastCountdown;

    /**
     * Next free slot in labels; resetLabelSlots sets it to 0 and showAnimatedLabel advances it.
     */
    private int labelIndex;
    /**
     * FIFO of MessageSet; the head is the set currently on screen and stays there until its first
     * line's timeline finishes.
     */
    private LinkedList messageQueue;
    private SoundPlayer soundPlayer;

    /**
     * Resolves the time server and sound player from the application's service tree once; the
     * countdown in onRelease uses both.
     */
    public MessageOverlay(VfsManager manager) {
        super(manager, "message");

        labelIndex = 0;
        countdownEnd = -1;
        lastCountdown = -1;
        messageQueue = new LinkedList();

        SafeFileSystem fs = getApplication().getServices();
        timeService = (TimeServer) fs.getNodeValue("/sys/servers/time");
        soundPlayer = (SoundPlayer) fs.getNodeValue("/elmeno/managers/simple_sound_player");
    }

    public void onUpdate() {
        super.onUpdate();
        // Loads the layout into this screen before any card lookup, since findCard can only find
        // names the layout defines.
        new HudParser(getApplication()).load("data/gui/messages.gui", this);

        topLabel = findCard("top_label");

        labels = new TextBubble[MAX_LABELS];
        // Slot i maps to card label_(i+1): i = 0 gives label_1 and i = 9 gives label_10.
        for (int i = 0; i < labels.length; i++) {
            labels[i] = findCard(new StringBuffer("label_").append(i + 1).toString());
        }

        centerLabel = findCard("center_label");

        // reset touches labels, topLabel and centerLabel, so it must come after all three lookups.
        reset();
    }

    /**
     * Keyframe values go 0, 1, 0, 1, 0, so the text pulses twice and ends at 0.
     */
    private Timeline buildGoAnimation() {
        Timeline timeline = new Timeline(false, true, false, true);
        timeline.addAngleKeyframe(0f, 0f);
        timeline.addAngleKeyframe(0.1f, 1f);
        timeline.addAngleKeyframe(0.2f, 0f);
        timeline.addAngleKeyframe(0.1f, 1f);
        timeline.addAngleKeyframe(0.2f, 0f);
        return timeline;
    }

    /**
     * Two pulses, then value 1 is held over a 3.5 step before a 0.5 step back to 0.
     */
    private Timeline buildLapAnimation() {
        Timeline timeline = new Timeline(false, true, false, true);
        timeline.addAngleKeyframe(0f, 0f);
        timeline.addAngleKeyframe(0.1f, 1f);
        timeline.addAngleKeyframe(0.2f, 0f);
        timeline.addAngleKeyframe(0.1f, 1f);
        timeline.addAngleKeyframe(3.5f, 1f);
        timeline.addAngleKeyframe(0.5f, 0f);
        return timeline;
    }

    private Timeline buildLapTimeAnimation() {
        Timeline timeline = new Timeline(false, true, false, true);
        timeline.addAngleKeyframe(0f, 0f);
        timeline.addAngleKeyframe(0.2f, 1f);
        timeline.addAngleKeyframe(4f, 1f);
        timeline.addAngleKeyframe(0.2f, 0f);
        return timeline;
    }

    /**
     * Four short 0.05/0.1 pulses, then the same 3.5 hold and 0.5 return to 0 as buildLapAnimation,
     * so the last-lap line blinks faster.
     */
    private Timeline buildLastLapAnimation() {
        Timeline timeline = new Timeline(false, true, false, true);
        timeline.addAngleKeyframe(0f, 0f);
        timeline.addAngleKeyframe(0.05f, 1f);
        timeline.addAngleKeyframe(0.1f, 0f);
        timeline.addAngleKeyframe(0.05f, 1f);
        timeline.addAngleKeyframe(0.1f, 0f);
        timeline.addAngleKeyframe(0.05f, 1f);
        timeline.addAngleKeyframe(0.1f, 0f);
        timeline.addAngleKeyframe(0.05f, 1f);
        timeline.addAngleKeyframe(3.5f, 1f);
        timeline.addAngleKeyframe(0.5f, 0f);
        return timeline;
    }

    /**
     * Used for every line of a queued MessageSet: two pulses, then a hold over a 5 step. Only the
     * first line's timeline gets the listener, so the queue advances once per set, not once per
     * line.
     */
    private Timeline buildLabelAnimation(boolean withListener) {
        Timeline timeline = new Timeline(false, true, false, true);
        timeline.addAngleKeyframe(0f, 0f);
        timeline.addAngleKeyframe(0.1f, 1f);
        timeline.addAngleKeyframe(0.2f, 0f);
        timeline.addAngleKeyframe(0.1f, 1f);
        timeline.addAngleKeyframe(5f, 1f);
        timeline.addAngleKeyframe(0.2f, 0f);
        if(withListener) {
            // The listener's captured overlay is set in its instance initializer; onFinished goes
            // through advanceMessageQueue, which removes the finished set from the queue head and
            // shows the next one.
            timeline.setListener(new TimelineListener() {
                private final MessageOverlay messageOverlay;

                public void onFinished() {
                    MessageOverlay.advanceMessageQueue(messageOverlay);
                }

                {
                    messageOverlay = MessageOverlay.this;
                }
            });
        }
        return timeline;
    }

    private Timeline buildQuickAnimation() {
        Timeline timeline = new Timeline(false, true, false, true);
        timeline.addAngleKeyframe(0f, 0f);
        timeline.addAngleKeyframe(0.3f, 1f);
        timeline.addAngleKeyframe(5f, 1f);
        timeline.addAngleKeyframe(0.2f, 0f);
        return timeline;
    }

    /**
     * A single step from 1 to 0, so each countdown number fades out by itself.
     */
    private Timeline buildCountAnimation() {
        Timeline timeline = new Timeline(false, true, false, true);
        timeline.addAngleKeyframe(0f, 1f);
        timeline.addAngleKeyframe(1f, 0f);
        return timeline;
    }

    /**
     * Unlike most others, this timeline is built with the first flag true and ends at value 1: it
     * holds 1, drops to 0 and comes back.
     */
    private Timeline buildPromptAnimation() {
        Timeline timeline = new Timeline(true, true, false, true);
        timeline.addAngleKeyframe(0f, 1f);
        timeline.addAngleKeyframe(3f, 1f);
        timeline.addAngleKeyframe(0.5f, 0f);
        timeline.addAngleKeyframe(0.5f, 1f);
        return timeline;
    }

    private Timeline buildHintAnimation() {
        Timeline timeline = new Timeline(true, true, false, true);
        timeline.addAngleKeyframe(0f, 1f);
        timeline.addAngleKeyframe(3f, 1f);
        timeline.addAngleKeyframe(0.5f, 0f);
        timeline.addAngleKeyframe(0.5f, 1f);
        return timeline;
    }

    private Timeline buildFlashAnimation() {
        Timeline timeline = new Timeline(false, true, false, true);
        timeline.addAngleKeyframe(0f, 0f);
        timeline.addAngleKeyframe(0.1f, 1f);
        timeline.addAngleKeyframe(0.2f, 0f);
        timeline.addAngleKeyframe(0.1f, 1f);
        timeline.addAngleKeyframe(0.2f, 0f);
        timeline.addAngleKeyframe(0.1f, 1f);
        timeline.addAngleKeyframe(0.2f, 0f);
        return timeline;
    }

    private Timeline buildWarningAnimation() {
        Timeline timeline = new Timeline(false, true, false, true);
        timeline.addAngleKeyframe(0f, 0f);
        timeline.addAngleKeyframe(0.1f, 1f);
        timeline.addAngleKeyframe(0.2f, 0f);
        timeline.addAngleKeyframe(0.1f, 1f);
        timeline.addAngleKeyframe(0.2f, 0f);
        timeline.addAngleKeyframe(0.1f, 1f);
        timeline.addAngleKeyframe(0.2f, 0f);
        return timeline;
    }

    /**
     * Countdown tick on each call: it runs only after sessionEnd is set above 0 and the clock has
     * passed it, then shows the whole seconds left until countdownEnd.
     */
    public void onRelease() {
        if(sessionEnd > 0.0D && timeService.getTotalSeconds() > sessionEnd) {
            double remaining = countdownEnd - timeService.getTotalSeconds();
            if(remaining < 0.0D) {
                countdownEnd = -1D;
                sessionEnd = -1D;
                topLabel.setVisible(false);
                lastCountdown = -1;
            } else {
                // Rounds up: remaining 4.3 gives 5 and remaining 0.2 gives 1, so the label never
                // shows 0; it is hidden once remaining turns negative.
                int countdown = (int) remaining + 1;
                if(countdown != lastCountdown) {
                    topLabel.setVisible(true);
                    topLabel.setText((new StringBuffer(String.valueOf(sessionName)).append(" ").append(countdown)).toString());
                    // The first number shown plays the start sound. After that, a tick sound plays
                    // only when the number being replaced was 5 or less, as in the changes 5 to 4,
                    // 4 to 3, 3 to 2 and 2 to 1.
                    if(lastCountdown == -1)
                        soundPlayer.play("end_session_start_countdown");
                    else if(lastCountdown <= 5)
                        soundPlayer.play("end_session_countdown");
                    lastCountdown = countdown;
                }
            }
        }
        super.onRelease();
    }

    /**
     * Arms the countdown: the top label stays hidden until onRelease sees the clock pass
     * sessionEnd, then counts down over duration seconds. A negative sessionEnd disarms it.
     * Example: sessionEnd 100 and duration 10 give countdownEnd 110; at time 100.5, remaining is
     * 9.5 and the label shows the name followed by 10.
     */
    public void showCountdown(String sessionName, double sessionEnd, float duration) {
        topLabel.setVisible(false);
        if(sessionEnd < 0.0D) {
            this.sessionEnd = -1D;
            countdownEnd = -1D;
            return;
        } else {
            topLabel.setFontHeight(30F);
            this.sessionEnd = sessionEnd;
            countdownEnd = this.sessionEnd + (double) duration;
            this.sessionName = sessionName;
            // Resetting lastCountdown makes the next displayed number play the start sound.
            lastCountdown = -1;
            return;
        }
    }

    /**
     * Deactivating queues a "Race terminated!" message set; activating only stores the flag.
     */
    public void setRaceActive(boolean active) {
        raceActive = active;
        if(!active) {
            MessageSet messages = new MessageSet();
            messages.addLine("Race terminated!", 40F);
            enqueueMessages(messages);
        }
    }

    public void showGo() {
        resetLabelSlots();
        showAnimatedLabel("GO!", 80F, buildGoAnimation());
    }

    /**
     * The F2 prompt goes into the second slot only when the automatic setting is off.
     */
    public void showStartPrompt() {
        resetLabelSlots();
        showAnimatedLabel("Press F1 to see controls", 20F, buildHintAnimation());
        if(!GameConfig.getBoolean(ConfigKeys.P_AUTOMATIC_BOOL))
            showAnimatedLabel("Press F2 to launch race", 20F, buildPromptAnimation());
    }

    public void showFrag() {
        resetLabelSlots();
        showAnimatedLabel("FRAG!", 50F, buildFlashAnimation());
    }

    public void showPass() {
        resetLabelSlots();
        showAnimatedLabel("PASS!", 50F, buildFlashAnimation());
    }

    public void showWrongGate() {
        // Uses the center label, not the slots, so it leaves slot messages and the queue alone.
        showCenterMessage("WRONG GATE!", 60F, buildWarningAnimation(), 0.90588236F, 0.61960787F, 0.3529412F);
    }

    /**
     * Hiding only hides the center label. Passing null as the animation keeps whatever effect the
     * center label already had.
     */
    public void showServerWait(boolean show) {
        if(show)
            showCenterMessage("Waiting for server answer...", 30F, null, 1.0F, 1.0F, 1.0F);
        else
            centerLabel.setVisible(false);
    }

    /**
     * Hides every label, disarms the countdown and drops all pending message sets.
     */
    public void reset() {
        clearLabels();
        countdownEnd = -1D;
        sessionEnd = -1D;
        topLabel.setVisible(false);
        centerLabel.setVisible(false);
        messageQueue.clear();
    }

    private void clearLabels() {
        for(int i = 0; i < labels.length; i++) {
            labels[i].setVisible(false);
            labels[i].reset();
        }

    }

    /**
     * Each call clears the slots first, so only the latest number is on screen.
     */
    public void showCountdownNumber(int number) {
        resetLabelSlots();
        showAnimatedLabel(Integer.toString(number), 80F, buildCountAnimation());
    }

    public void showLapInfo(int remainingLaps, float lapTime) {
        resetLabelSlots();
        // Any count of 1 or less, including 0, shows "Last lap!"; the lap time then goes into the
        // next slot.
        if(remainingLaps > 1)
            showAnimatedLabel((new StringBuffer(String.valueOf(remainingLaps))).append(" laps remaining").toString(), 40F, buildLapAnimation());
        else
            showAnimatedLabel("Last lap!", 40F, buildLastLapAnimation());
        showAnimatedLabel((new StringBuffer("lap time: ")).append(TimeFormatter.formatTime(lapTime, '\0')).toString(), 20F, buildLapTimeAnimation());
    }

    public void showPosition(int position, float duration) {
        // Clearing first leaves the queue empty, so enqueueMessages shows the position set at once
        // in place of anything pending.
        messageQueue.clear();
        MessageSet messages = new MessageSet();
        String ps = Integer.toString(position);
        String posStr;
        // Suffix rule: 10 to 19 take th (11 gives 11th, 12 gives 12th). Otherwise the last digit
        // picks st, nd, rd or th, so 21 gives 21st, 22 gives 22nd and 23 gives 23rd.
        if(position >= 10 && position < 20)
            posStr = (new StringBuffer(String.valueOf(ps))).append("th").toString();
        else if(position % 10 == 1)
            posStr = (new StringBuffer(String.valueOf(ps))).append("st").toString();
        else if(position % 10 == 2)
            posStr = (new StringBuffer(String.valueOf(ps))).append("nd").toString();
        else if(position % 10 == 3)
            posStr = (new StringBuffer(String.valueOf(ps))).append("rd").toString();
        else
            posStr = (new StringBuffer(String.valueOf(ps))).append("th").toString();
        messages.addLine(posStr, 100F);
        String lapTimeStr;
        // A duration of 0 or less means no recorded time.
        if(duration > 0)
            lapTimeStr = (new StringBuffer("lap time: ")).append(TimeFormatter.formatTime(duration, '\0')).toString();
        else
            lapTimeStr = "Race not terminated";
        messages.addLine(lapTimeStr, 20F);
        enqueueMessages(messages);
    }

    public void showFameResults(int fameEarned, long newFame, int closeToFameGoal, String closeToFameGoalName) {
        MessageSet messages = new MessageSet();
        messages.addLine("Fame results", 40F);
        messages.addLine((new StringBuffer("Fame earned: ")).append(fameEarned).toString(), 20F);
        messages.addLine((new StringBuffer("New fame: ")).append(newFame).toString(), 20F);
        // The two translated fame-goal lines appear only when closeToFameGoal is positive.
        if(closeToFameGoal > 0) {
            messages.addLine(Language.translateWithInt("lg_astro_message_limitfame1", closeToFameGoal), 16F);
            messages.addLine(Language.translateWithString("lg_astro_message_limitfame2", closeToFameGoalName), 16F);
        }
        // A single-space line at height 10 acts as a spacer slot.
        messages.addLine(" ", 10F);
        messages.addLine("Press F6 for details", 20F);
        enqueueMessages(messages);
    }

    public void showRaceTerminatedNotice() {
        MessageSet messages = new MessageSet();
        messages.addLine("Race terminated", 40F);
        messages.addLine("Press F5 to see details", 20F);
        enqueueMessages(messages);
    }

    /**
     * The tutorial setting picks the wording: 1 means training, and 2 or 3 means license. Any
     * other value leaves the message as a single space. The lap time line is added only when
     * config is true.
     */
    public void showTutorialResult(boolean config, float lapTime) {
        resetLabelSlots();
        int i = GameConfig.getInt(ConfigKeys.P_TUTORIAL_INT);
        String message = " ";
        if(!config)
            switch(i) {
                case 1:
                    message = "Training failed";
                    break;

                case 2:
                case 3:
                    message = "License failed";
                    break;

                default:
                    break;
            }
        else
            switch(i) {
                case 1:
                    message = "Training success!";
                    break;

                case 2:
                case 3:
                    message = "License success!";
                    break;

                default:
                    break;
            }
        showAnimatedLabel(message, 50F, buildQuickAnimation());
        if(config) {
            showAnimatedLabel((new StringBuffer("lap time: ")).append(TimeFormatter.formatTime(lapTime, '\0')).toString(), 20F, buildLapTimeAnimation());
        }
    }

    /**
     * Colour is set before text and size; r, g and b are float components.
     */
    private void showCenterMessage(String message, float height, Timeline animation, float r, float g, float b) {
        centerLabel.setColor(r, g, b);
        centerLabel.setVisible(true);
        centerLabel.setText(message);
        centerLabel.setFontHeight(height);
        if(animation != null)
            centerLabel.setEffect(animation);
    }

    private void showTopLabel(String message, float height) {
        topLabel.setVisible(true);
        topLabel.setText(message);
        topLabel.setFontHeight(height);
    }

    private void resetLabelSlots() {
        labelIndex = 0;
        clearLabels();
    }

    private void showLabel(String message, float height) {
        showAnimatedLabel(message, height, null);
    }

    /**
     * Fills the next free slot; once all MAX_LABELS slots are used, further lines are dropped
     * without an error.
     */
    private void showAnimatedLabel(String message, float height, Timeline animation) {
        if(labelIndex >= labels.length)
            return;
        labels[labelIndex].setVisible(true);
        labels[labelIndex].setFontHeight(height);
        labels[labelIndex].setText(message);
        if(animation != null)
            labels[labelIndex].setEffect(animation);
        labelIndex++;
    }

    /**
     * The new set is shown at once only if the queue was empty; otherwise it waits at the tail
     * until the sets ahead of it finish.
     */
    private void enqueueMessages(MessageSet messages) {
        boolean queueWasEmpty = messageQueue.isEmpty();
        messageQueue.addLast(messages);
        if(queueWasEmpty)
            showMessageSet(messages);
    }

    /**
     * Each line's stored number becomes its font height. Example: a two-line set fills slots 0 and
     * 1, and only slot 0 carries the queue listener.
     */
    private void showMessageSet(MessageSet messages) {
        resetLabelSlots();
        for(int i = 0; i < messages.lines.size(); i++) {
            MessageLine line = (MessageLine) messages.lines.get(i);
            showAnimatedLabel(line.text, line.duration, buildLabelAnimation(i == 0));
        }

    }

    /**
     * Runs when the shown set's first-line timeline finishes: it removes that head set and shows
     * the new head, if there is one. A call on an empty queue does nothing.
     */
    private void dequeueMessage() {
        if(messageQueue.isEmpty())
            return;
        messageQueue.removeFirst();
        if(messageQueue.isEmpty())
            return;
        else {
            MessageSet messages = (MessageSet) messageQueue.getFirst();
            showMessageSet(messages);
            return;
        }
    }

    /**
     * Static entry point that the anonymous timeline listener uses to reach the private dequeue
     * step.
     */
    public static void advanceMessageQueue(MessageOverlay self) {
        self.dequeueMessage();
    }

    // Group of lines shown together as one queued message.
    class MessageSet {
        /**
         * Lines in display order; entry 0 is the line whose timeline drives the queue.
         */
        public ArrayList lines;

        MessageSet() {
            lines = new ArrayList();
        }

        /**
         * The duration argument is stored in MessageLine.duration, but showMessageSet uses it as
         * the font height.
         */
        public void addLine(String text, float duration) {
            lines.add(new MessageLine(text, duration));
        }
    }

    /**
     * duration carries the font height passed to showAnimatedLabel, not a time.
     */
    static class MessageLine {
        public String text;
        public float duration;

        MessageLine(String text, float duration) {
            this.text = text;
            this.duration = duration;
        }
    }
}
