/*
 * Callback contract for a screen hosting the picker; its single method takes no data.
 */
package com.branoro.choose.view;

public interface ChooseNodeActivityView  {

    //刷新已选人员
    void refreshChoose();

}
