// A plain stand-in of Baidu's RouteLine (base of the route lines) for running under Robolectric.
package com.baidu.mapapi.search.core;

public class RouteLine {
    private final RouteNode starting, terminal;
    private final int distance, duration;

    public RouteLine(RouteNode starting, RouteNode terminal, int distance, int duration) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.duration = duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}
