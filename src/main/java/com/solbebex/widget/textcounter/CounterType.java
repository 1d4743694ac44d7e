package com.solbebex.widget.textcounter;

/** Available types of counters to be displayed in screen as text views.
 *
 */
public enum CounterType {

    /**
     * Enum constants carry no behavior here; callers decide the rendering.
     */
    NUMBER,

    DECIMAL,

    BOTH

}
