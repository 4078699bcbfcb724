/*
 * Posted to the main looper to throw ActiveDefenseException, which DefenseLooper catches to leave
 * its nested loop.
 */
package com.veltezo.app;

/**
 * 解除死循环
 * run的逻辑是直接抛异常，让DefenseLooper退出
 */
public class DefenseStopper implements Runnable {
    final VeltezoCrashHandler owner;

    DefenseStopper(VeltezoCrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        throw owner.new ActiveDefenseException();
    }
}
