// Stand-in for Realm's RealmRecyclerViewAdapter from io.realm:android-adapters (not served; Realm's
// native library can't load on a desktop JVM either): a RecyclerView adapter over a Realm
// collection. With autoUpdate it redraws on the main thread after each commit to the store while
// attached to a RecyclerView.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T extends RealmObject, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {
    private final OrderedRealmCollection<T> adapterData;
    private final boolean autoUpdate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable listener = () -> mainHandler.post(this::notifyDataSetChanged);

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (autoUpdate && adapterData instanceof RealmResults) {
            ((RealmResults<T>) adapterData).store.listeners.add(listener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (adapterData instanceof RealmResults) {
            ((RealmResults<T>) adapterData).store.listeners.remove(listener);
        }
    }

    @Override
    public int getItemCount() {
        return adapterData == null ? 0 : adapterData.size();
    }

    /** Null past the end, as Realm's adapter answers for extra rows such as a footer. */
    public T getItem(int index) {
        return adapterData == null || index >= adapterData.size() ? null : adapterData.get(index);
    }
}
