/*
 * Actions a mix screen presenter offers, including sending an advertise command.
 */
package cn.com.dravavex.speedmaster.ui.mix;

public interface IMixPresenter {
    void start();
    void clear();
    void getTime();
    void sendAvertiseCommand();
    byte getByte(int index);
}
