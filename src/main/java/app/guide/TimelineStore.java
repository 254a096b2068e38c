package app.guide;

import android.content.Context;

import app.repository.AppRepository;

/**
 * Host of the timeline tasks: holds the context the timeline requests are made with.
 */
public final class TimelineStore implements AppRepository {

    public final Context context;

    public TimelineStore(Context context) {
        this.context = context;
    }
}
