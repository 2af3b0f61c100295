package cn.cytara.sousuilib.searchbox;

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
import android.widget.TextView;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.searchbox.custom.IOnSearchClickListener;

/**
 * 顶部搜索框：输入关键字，点“搜索”或键盘的搜索键后交给 IOnSearchClickListener 并关闭。
 */
public class SearchFragment extends DialogFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText etSearchKeyword;
    private IOnSearchClickListener onSearchClickListener;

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
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.view_search_fragment, container, false);
        etSearchKeyword = (EditText) view.findViewById(R.id.etSearchKeyword);
        etSearchKeyword.setOnEditorActionListener(this);
        view.findViewById(R.id.tvSearchBack).setOnClickListener(this);
        view.findViewById(R.id.tvSearchGo).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSearchGo) {
            search();
        } else {
            dismiss();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    private void search() {
        if (onSearchClickListener != null) {
            onSearchClickListener.OnSearchClick(etSearchKeyword.getText().toString().trim());
        }
        dismiss();
    }
}
