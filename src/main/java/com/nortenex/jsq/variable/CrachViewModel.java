/*
 * ViewModel with no state, only a no-argument constructor.
 */
package com.nortenex.jsq.variable;

import androidx.lifecycle.ViewModel;

public class CrachViewModel extends ViewModel {

    public CrachViewModel() {
    }

}
