/*
 * Two static helpers that take a context and check whether it is an Activity; neither branch
 * currently performs any action.
 */
package cydalin.common.utils;

import android.app.Activity;
import android.content.Context;

public class SwitchActivityTransitionUtil {

    public static void transitionHorizontalIn(Context context){
        if(context instanceof Activity) {
        }
    }

    public static void transitionHorizontalOnFinish(Context context){
        if(context instanceof Activity) {
        }
    }

}
