/*
 * Event that carries the chosen Constellation to its receivers; it holds the same instance, not a
 * copy.
 */
package com.king.ec.weather.event;

import com.king.ec.weather.entity.Constellation;

/**
 * 选择了另一个星座
 */
public class AstroEvent {

    private Constellation constellation;

    public AstroEvent(Constellation constellation) {
        this.constellation = constellation;
    }

    public Constellation getConstellation() {
        return constellation;
    }
}
