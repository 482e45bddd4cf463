/*
 * Presents the job records held by FileStore as a ten-column Swing table. The model keeps only a
 * list of record ids, and each getValueAt call looks the id up again through FileStore.loadItem,
 * then builds the cell from that record's state, dates and progress. The constructor registers the
 * model as a JobListener and then loads the ids. Every change notification rebuilds the id list
 * through reload, which fires a full data-changed event. Failures in any step go to ErrorLog and
 * leave a blank cell or the previous rows.
 */
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskTableModel extends AbstractTableModel implements JobListener {

    /**
     * Record ids in display order: table row n is rows.get(n), and reload replaces the whole list.
     */
    ArrayList <String> rows = new ArrayList <String>();

    public TaskTableModel() {

        try {

            // Registration happens before reload, so an exception here also skips loading and the
            // table stays empty.
            FileStore.getInstance().register ("", this);
            reload();

        } catch (Exception e) {
            ErrorLog.log (e);
        }
    }

    public void reload() {

        try {

            // If listAll throws, rows keeps its previous contents and no change event fires.
            rows = FileStore.getInstance().listAll();
            fireTableDataChanged();

        } catch (Exception e) {
            ErrorLog.log (e);
        }
        
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }
    @Override
    public int getColumnCount() {
        return 10;
    }
    @Override
    public String getColumnName (int column) {
        // Column positions map to strings entries out of order, for example column 0 uses entry 8
        // and column 3 uses entry 10; any column outside 0 to 9 gets an empty name.
        if (column == 0) return strings[8];
        else if (column == 1) return strings[4];
        else if (column == 2) return strings[3];
        else if (column == 3) return strings[10];
        else if (column == 4) return strings[1];
        else if (column == 5) return strings[2];
        else if (column == 6) return strings[6];
        else if (column == 7) return strings[5];
        else if (column == 8) return strings[7];
        else if (column == 9) return strings[9];
        else return "";
    }

    @Override
    public Class <?> getColumnClass (int column) {

        if (column == 0) return String.class;
        else if (column == 1) return String.class;
        else if (column == 2) return String.class;
        else if (column == 3) return int.class;
        else if (column == 4) return String.class;
        else if (column == 5) return String.class;
        else if (column == 6) return String.class;
        else if (column == 7) return String.class;
        else if (column == 8) return String.class;
        else if (column == 9) return JobRecord.class;
        else return String.class;

    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the last column, whose value is the JobRecord itself, is editable.
        return column == 9;
    }

    @Override
    public Object getValueAt(int row, int column) {

        try {

            // An out-of-range row or a failing load is caught below and shown as an empty cell.
            String id = rows.get(row);

            JobRecord context = FileStore.getInstance().loadItem(id);

            if (column == 0) {
                return (context == null) ? "" : context.getName();
            } else if (column == 1) {
                return (context == null) ? "" : context.getState().toString();
            } else if (column == 2) {
                // A working job shows its status text, a failed job shows strings[0] followed by
                // the error message (or nothing if there is no error), and every other state shows
                // nothing.
                return (context == null) ? 0 : context.getState() == Filter.Working ? context.getStatusText() : context.getState() == Filter.FinishedFailure ? ((context.getError() == null) ? "" : strings[0] + context.getError().getMessage()) : "";
            } else if (column == 3) {
                return (context == null) ? "" : (int) context.getProgress();
            } else if (column == 4) {
                // A date whose time is 0 counts as unset and is shown blank; columns 5 and 6 apply
                // the same rule.
                return (context == null) ? "" : (context.getCreatedDate().getTime() == 0) ? "" : context.getCreatedDate().toString();
            } else if (column == 5) {
                return (context == null) ? "" : (context.getStartedDate().getTime() == 0) ? "" : context.getStartedDate().toString();
            } else if (column == 6) {
                return (context == null) ? "" : (context.getFinishedDate().getTime() == 0) ? "" : context.getFinishedDate().toString();
            } else if (column == 7) {
                // A working job shows the span from start to deadline, any of the three finished
                // states shows start to finish, and other states show nothing.
                return context.getState() == Filter.Working ? formatElapsed (context.getStartedDate(), context.getDeadlineDate()) : (context.getState() == Filter.FinishedFailure || context.getState() == Filter.FinishedHalted || context.getState() == Filter.FinishedSuccess) ? formatElapsed (context.getStartedDate(), context.getFinishedDate()) : "";
            } else if (column == 8) {
                return context.getState() == Filter.Working ? formatRemaining (context.getStartedDate(), context.getDeadlineDate(), context.getProgress()) : "";
            } else if (column == 9) {
                return context;
            } else return "";

        } catch (Exception e) {

            ErrorLog.log (e);

            return "";

        }
    }

    public void removeRows (int [] indexes) {

        try {

            ArrayList <String> names = new ArrayList <String>();

            // A null selection deletes nothing and triggers no reload.
            if (indexes == null) return;

            // All ids are collected before deleting, because the reload afterwards replaces rows
            // and the view indexes would no longer match; an out-of-range index throws before
            // deleteAll, so nothing is deleted.
            for (int index = 0; index < indexes.length; index++) {

                int row = indexes [index];
                String name = rows.get(row);
                names.add (name);
            }

            FileStore.getInstance().deleteAll (names);
            reload();

        } catch (Exception e) {
            ErrorLog.log (e);
        }

    }

    @Override
    public void setValueAt(Object obj, int row, int column) {

    }

    @Override
    public void onTaskChanged (String folder, JobRecord before, JobRecord after) {

        try {
            // Any change in any folder rebuilds the full id list; the before and after records are
            // not used.
            reload();
        } catch (Exception e) {
            ErrorLog.log (e);
        }

    }

    String formatRemaining (Date started, Date predicted, double percentComplete) {

        try {

            // Missing dates or zero or negative progress give an empty string instead of an
            // estimate.
            if (started == null) return "";
            if (predicted == null) return "";
            if (percentComplete <= 0) return "";

            long seconds = (predicted.getTime() - started.getTime()) / 1000;

            double percentRemaining = (100 - percentComplete);

            // At 100 percent or more, the fixed text in strings[14] is returned instead of a time.
            if (percentRemaining <= 0) {
                return strings[14];
            }

            // seconds per percent so far, times the percent still to do
            seconds = (long) ((seconds / percentComplete) * percentRemaining);

            // Example: a 200 second start-to-deadline span at 40 percent gives 200 / 40 * 60 = 300
            // seconds, which is split below into 0 hours, 5 minutes and 0 seconds.
            long hours = seconds / 3600;
            seconds = seconds - (hours * 3600);
            long minutes = seconds / 60;
            seconds = seconds - (minutes * 60);

            return strings[12] + Long.toString(hours) + strings[11] + Long.toString(minutes) + strings[13] + Long.toString(seconds);

        } catch (Exception e) {
            ErrorLog.log (e);
            return "";
        }

    }

    String formatElapsed (Date started, Date predicted) {

        try {

            if (started == null) return "";
            if (predicted == null) return "";

            long seconds = (predicted.getTime() - started.getTime()) / 1000;

            // Integer division splits the span, for example 3725 seconds into 1 hour, 2 minutes
            // and 5 seconds.
            long hours = seconds / 3600;
            seconds = seconds - (hours * 3600);
            long minutes = seconds / 60;
            seconds = seconds - (minutes * 60);

            return strings[12] + Long.toString(hours) + strings[11] + Long.toString(minutes) + strings[13] + Long.toString(seconds);

        } catch (Exception e) {
            ErrorLog.log (e);
            return "";
        }

    }
    
    private static final String[] strings;
    /**
     * Runs once when the class loads, so strings[i] holds the decoded form of encoded[i] before
     * any column name or time text is built.
     */
    static
    {
        String[] encoded = {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    // undoes the XOR applied to the stored strings
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            char key;
            // The key cycles through five characters by position, so character i uses key i mod 5;
            // applying the same XOR twice restores the input.
            switch (index % 5) {
                case 0: key = 'n'; break;
                case 1: key = 'I'; break;
                case 2: key = '\036'; break;
                case 3: key = '9'; break;
                default: key = '!'; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
