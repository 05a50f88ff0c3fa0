/*
 * Averages the last period values passed to newNum, keeping a running sum so each push and query
 * takes constant time.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import java.util.LinkedList;
import java.util.Queue;

public class KMAE_MovingAverage {
    private final Queue<Double> window = new LinkedList<Double>();
    private final int period;
    private double sum;

    public KMAE_MovingAverage(int period) {
        this.period = period;
    }

    /**
     * Example: period 3 after 1, 2, 3, 4 holds 2, 3, 4 with sum 9, average 3.
     */
    public void newNum(double num) {
        sum += num;
        window.add(num);
        if (window.size() > period) {
            sum -= window.remove();
        }
    }

    public double getAvg() {
        if (window.isEmpty()) return 0; // technically the average is undefined
        return sum / window.size();
    }
}
