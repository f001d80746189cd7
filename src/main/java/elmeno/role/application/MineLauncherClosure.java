/*
 * Declares an empty interface; it has no members at all.
 */
package elmeno.role.application;

public interface MineLauncherClosure {}
