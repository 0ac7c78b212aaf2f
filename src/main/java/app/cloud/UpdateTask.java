/*
 * A pass over a raw list of entries that returns whether it changed anything.
 */
package app.cloud;

import java.util.ArrayList;

public interface UpdateTask {
    public boolean update(ArrayList list);
}
