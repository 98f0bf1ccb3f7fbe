/*
 * Lets a presenter reach the Activity that hosts its screen.
 */
package cn.com.dravavex.speedmaster.ui.home;

import android.app.Activity;

public interface IMainView {

    Activity getActivity();

}
