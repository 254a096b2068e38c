/*
 * Destination variant of PlaceAreaFragment: it supplies its layout and forwards the base class's
 * two callbacks to the host's DestinationListener, with an area's id and name going on to the
 * prefecture step.
 */
package r6;

import android.content.Context;

import jp.selraren.android.R;

/**
 * <p>目的地の選択: 「指定なし」と地方の一覧 (PlaceAreaFragment).</p>
 * 地方を選ぶと onDestinationAreaSelected (都道府県の選択へ)、「指定なし」は onDestinationSelected をホスト画面に知らせる.
 */
public class DestinationFragment extends PlaceAreaFragment {

    public interface DestinationListener {
        void onDestinationSelected(String type, String id, String name);

        void onDestinationAreaSelected(String id, String name);
    }

    public DestinationListener listener;

    public DestinationFragment() {
        super(R.layout.fragment_destination);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (DestinationListener) context;
    }

    @Override
    protected void onNotSpecified() {
        // Empty strings in type, id and name mean no destination is chosen.
        listener.onDestinationSelected("", "", "");
    }

    @Override
    protected void onAreaSelected(String id, String name) {
        listener.onDestinationAreaSelected(id, name);
    }
}
