/*
 * Empty object passed to every action run; it currently holds no state.
 */
package app.core.objects;

public class LocalStates {
}
