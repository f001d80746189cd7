package solvilix.kernel;

import java.io.Serializable;

import unnamed.Actor;

/**
 * An interaction between two actors, identified by a label and carrying a
 * value.
 *
 */
public final class Interaction implements Serializable {

  private boolean consumed;

  private String label;
  private Object value;

  private Actor secondParticipant;
  private Actor firstParticipant;

  /**
   * Creates an Interaction object with the given properties.
   */
  public Interaction(String label, Object value, Actor firstParticipant,
                     Actor secondParticipant) {

    this.label = label;
    this.value = value;

    this.firstParticipant = firstParticipant;
    this.secondParticipant = secondParticipant;
  }

  /**
   * Returns the value of the interaction.
   */
  public Object getValue() {
  	return value;
  }

  /**
   * Returns the second participant of the interaction.
   */
  public Actor getSecondParticipant() {
    return secondParticipant;
  }

  /**
   * Returns the first participant of the interaction.
   */
  public Actor getFirstParticipant() {
  	return firstParticipant;
  }

  /**
   * Returns an interaction label that allows the consumer of an interaction to
   * disambiguate between multiple interactions taking place between the two
   * participants.
   */
  public String getLabel() {
  	return label;
  }
  
  /**
   * Returns true if this interaction has already been consumed and false if it
   * has not yet been consumed.
   */
  public boolean isConsumed() {
  	return consumed;
  }

  /**
   * Sets the consumed state of this interaction.
   *
   */
  public void setConsumed(boolean consumed) {
  	this.consumed = consumed;
  }
}
