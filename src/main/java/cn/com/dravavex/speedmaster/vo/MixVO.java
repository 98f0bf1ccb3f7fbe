/*
 * Serializable value object holding a time string, a selection flag, an int direction and two
 * nullable Integer image values, all exposed through plain getters and setters with a toString for
 * logging.
 */
package cn.com.dravavex.speedmaster.vo;

import java.io.Serializable;

public class MixVO implements Serializable{
    private String time;
    /**
     * Defaults to false; read through isSelected() and written through setSelected(), so bean
     * tools see the property as "selected".
     */
    private boolean isSelected;
    private int direction;
    /**
     * Boxed Integer, so unlike the primitive fields it stays null until set.
     */
    private Integer img;
    private Integer img_selected;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public Integer getImg() {
        return img;
    }

    public void setImg(Integer img) {
        this.img = img;
    }

    public Integer getImg_selected() {
        return img_selected;
    }

    public void setImg_selected(Integer img_selected) {
        this.img_selected = img_selected;
    }

    @Override
    public String toString() {
        return "MixVO{" +
                "time='" + time + '\'' +
                ", isSelected=" + isSelected +
                ", direction=" + direction +
                ", img=" + img +
                ", img_selected=" + img_selected +
                '}';
    }


}
