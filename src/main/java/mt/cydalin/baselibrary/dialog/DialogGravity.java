/*
 * Placement choices that BaseDialog maps to top, bottom or centre gravity.
 */
package mt.cydalin.baselibrary.dialog;

public enum DialogGravity {

    Center,
    Top,
    Bottom

}
