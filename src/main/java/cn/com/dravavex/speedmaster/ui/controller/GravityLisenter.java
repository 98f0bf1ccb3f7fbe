package cn.com.dravavex.speedmaster.ui.controller;

/**
 * Callback through which GravityView reports the tilt direction as one of its GRAVITY_* constants.
 */
interface GravityLisenter {
    void directionChanged(int gravityDirection);
}
