/*
 * Reports a size and label, and builds a DataManaging from IconData items.
 */
package app.launcher;

import java.util.List;

public interface DataSource
{
   DataManaging build(List<IconData> items);
   int size();
   String label();
}
