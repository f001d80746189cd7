package unnamed;

/** The record lap times of a track for a player: official (all players) and personal, -1 if none. */
public interface RecordTimes
{
    float personalTime();

    float officialTime();
}
