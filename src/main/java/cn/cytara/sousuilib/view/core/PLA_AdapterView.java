/*
 * Lets XListView's callers receive item clicks typed with PLA_AdapterView, by wrapping their
 * listener in a standard AdapterView.OnItemClickListener.
 */
package cn.cytara.sousuilib.view.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Base of XListView: a ListView whose item clicks go to PLA_AdapterView.OnItemClickListener.
 * Positions count the header views, as in ListView.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ListView {

    public interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener must not be null, because the wrapper calls it on every click without a check.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes this view instead of the parent that ListView gives, and leaves the
                // position and id unchanged.
                listener.onItemClick(PLA_AdapterView.this, view, position, id);
            }
        });
    }
}
