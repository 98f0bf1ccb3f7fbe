/*
 * Empty view contract for the mix screen; it declares no methods.
 */
package cn.com.dravavex.speedmaster.ui.mix;

public interface IMixView {
}
