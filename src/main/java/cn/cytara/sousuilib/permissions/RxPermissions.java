/*
 * Checks runtime permissions against the activity and, if any is missing, asks for all of them
 * through a fragment with no view that it adds to that activity. request returns either an
 * immediate true or the fragment's subject, which carries the system's answer later. The fragment
 * reports one combined result, then removes itself. Each call that needs asking adds a new
 * fragment.
 */
package cn.cytara.sousuilib.permissions;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions through a headless fragment and emits once: true when every
 * permission is granted, then completes.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;
    private FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        // Starts true, so an empty permission list counts as all granted and returns true at once.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            return Observable.just(true);
        }
        PermissionsFragment fragment = new PermissionsFragment();
        // commitNow attaches the fragment synchronously; requesting permissions from a fragment
        // that is not yet attached to an activity throws.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(permissions, REQUEST_CODE);
        // A PublishSubject does not replay, so the caller must subscribe now, before the system's
        // answer arrives in a later callback.
        return fragment.subject;
    }

    /**
     * 无界面 Fragment，接收权限请求结果后移除自身
     */
    public static class PermissionsFragment extends Fragment {
        private PublishSubject<Boolean> subject = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // An empty result array counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            subject.onNext(granted);
            subject.onComplete();
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
