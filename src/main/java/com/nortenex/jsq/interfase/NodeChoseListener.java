/*
 * Callbacks for a view being created and a node being chosen.
 */
package com.nortenex.jsq.interfase;

import android.view.View;

public interface NodeChoseListener {

    void onViewCreated(View views);
    void onChoseNode();

}
