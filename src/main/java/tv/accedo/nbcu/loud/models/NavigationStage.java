/*
 * Pairs a Class with a Bundle; both start null and are set independently, with no check that they
 * belong together.
 */
package tv.accedo.nbcu.loud.models;

import android.os.Bundle;

public class NavigationStage {
    private Class myclass;
    private Bundle mybundle;

    public Class getMyClass() {
        return myclass;
    }

    public void setClass(Class myclass) {
        this.myclass = myclass;
    }

    public Bundle getMybundle() {
        return mybundle;
    }

    public void setMybundle(Bundle mybundle) {
        this.mybundle = mybundle;
    }



}
