/*
 * Shows a top-anchored dialog that takes a keyword, records it in a most-recent-first history,
 * hands it to the listener and closes. The history lives in a private preference file as one
 * newline-joined string; onCreateView reads it into the list and builds one tappable row per
 * entry, and search, clear and saveHistory keep the list and the stored string in step. Without a
 * listener set, a search still updates the history and closes but delivers nothing.
 */
package cn.cytara.sousuilib.searchbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.searchbox.custom.IOnSearchClickListener;

/**
 * 顶部搜索框：输入关键字，点“搜索”或键盘的搜索键后交给 IOnSearchClickListener 并关闭。
 * 搜过的关键字（最近 10 个）列在框下，点一个即再搜它，“清空”删去全部。
 */
public class SearchFragment extends DialogFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText etSearchKeyword;
    private LinearLayout llSearchHistory;
    private IOnSearchClickListener onSearchClickListener;
    /**
     * Keywords newest first, at most 10 after any search; mirrors the stored "history" string.
     */
    private List<String> history;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public void setOnSearchClickListener(IOnSearchClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
    }

    public void showFragment(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the dialog's title area before the content is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.view_search_fragment, container, false);
        etSearchKeyword = (EditText) view.findViewById(R.id.etSearchKeyword);
        etSearchKeyword.setOnEditorActionListener(this);
        view.findViewById(R.id.tvSearchBack).setOnClickListener(this);
        view.findViewById(R.id.tvSearchGo).setOnClickListener(this);
        view.findViewById(R.id.tvSearchClear).setOnClickListener(this);
        llSearchHistory = (LinearLayout) view.findViewById(R.id.llSearchHistory);
        String saved = prefs().getString("history", "");
        // An empty stored string means no history; splitting it would give one blank entry
        // instead. The ArrayList copy makes the list resizable, since Arrays.asList is fixed-size
        // and search adds and removes.
        history = new ArrayList<>(saved.isEmpty() ? new ArrayList<String>() : Arrays.asList(saved.split("\n")));
        for (final String keyword : history) {
            TextView item = (TextView) inflater.inflate(R.layout.view_search_history_item, llSearchHistory, false);
            item.setText(keyword);
            // Tapping a row fills the box and searches, which also moves that keyword to the front
            // of the history.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearchKeyword.setText(keyword);
                    search();
                }
            });
            llSearchHistory.addView(item);
        }
        return view;
    }

    private SharedPreferences prefs() {
        // A separate file from SharedUtils, holding only the search history.
        return getActivity().getSharedPreferences("searchbox", Context.MODE_PRIVATE);
    }

    private void saveHistory() {
        StringBuilder joined = new StringBuilder();
        for (String keyword : history) {
            // Joins with newlines and no trailing separator: the list [b, a] is stored as "b\na".
            joined.append(joined.length() > 0 ? "\n" : "").append(keyword);
        }
        prefs().edit().putString("history", joined.toString()).apply();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Sized in onStart because the dialog's window exists by then; it spans the full width and
        // sits at the top.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSearchGo) {
            search();
        } else if (v.getId() == R.id.tvSearchClear) {
            // Clearing empties the list, the stored string and the shown rows together.
            history.clear();
            saveHistory();
            llSearchHistory.removeAllViews();
        } else {
            dismiss();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            // Returning true consumes the action so the keyboard does nothing further with it.
            return true;
        }
        return false;
    }

    private void search() {
        String keyword = etSearchKeyword.getText().toString().trim();
        if (!keyword.isEmpty()) {
            // Removing first moves a repeated keyword to the front instead of duplicating it: [a,
            // b, c] with b searched becomes [b, a, c].
            history.remove(keyword);
            history.add(0, keyword);
            // Each search adds one entry, so dropping index 10 keeps the cap at 10.
            if (history.size() > 10) {
                history.remove(10);
            }
            saveHistory();
        }
        // An empty keyword is still passed on, though it is not saved to the history.
        if (onSearchClickListener != null) {
            onSearchClickListener.OnSearchClick(etSearchKeyword.getText().toString().trim());
        }
        // Closes after every search, whether or not a listener was set.
        dismiss();
    }
}
