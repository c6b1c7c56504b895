/*
 * Sign of the gap between a reason's recorded average and its set duration, as judged by
 * ReasonAdapter.
 */
package app.monitor.ui;

public enum ChangeDirection {
    INCREASE,
    DECREASE;

}
