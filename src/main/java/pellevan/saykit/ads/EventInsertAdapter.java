/*
 * Room insert adapter that binds an EventEntity's id, body blob and creation time, in that order,
 * to the three placeholders of an INSERT OR IGNORE into EVENTS.
 */
package pellevan.saykit.ads;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import pellevan.saykit.feature.analytics.database.EventEntity;

public final class EventInsertAdapter extends EntityInsertAdapter {
    @Override
    public final void bind(SQLiteStatement stmt, Object value) {
        EventEntity entity = (EventEntity) value;
        stmt.bindLong(1, entity.getId());
        stmt.bindBlob(2, entity.getBody());
        stmt.bindLong(3, entity.getCreated());
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL so the table's key rule can apply, and OR IGNORE
        // skips any row that violates a constraint instead of throwing.
        return "INSERT OR IGNORE INTO `EVENTS` (`id`,`body`,`created`) VALUES (nullif(?, 0),?,?)";
    }
}
