/**
 * Представляет задачу применения задержек
 * к таблицам данных
 */
public class DelayTask
extends BaseTask
implements ComponentHost
{
    /**
     * Возвращает идентификатор задачи
     */
    @Override
    public String getKey()
    { return strings[8]; }

    /**
     * Возвращает человеко-читаемое наименование задачи
     */
    @Override
    public String getShortName()
    { return strings[7]; }

    /**
     * Возвращает человеко-читаемое описание задачи
     */
    @Override
    public String getTitle()
    { return strings[6]; }

    /**
     * Определяет должна ли задача быть активирована по-умолчанию
     */
    @Override
    public boolean isEnabledByDefault()
    { return true; }

    /**
     * Создаёт новый объект
     */
    public DelayTask()
    {
        super(1000);
    }

    /**
     * Выполняет задачу для первой группы времён
     */
    @Override
    public void applyFirstDelays()
    {
        // Any exception is reported to ErrorLog and swallowed. Rows already written to the full
        // table keep their new values, and the remaining rows are skipped.
        try {
            // With no rows, nothing is written and no columns are added.
            if (data.rowCount() < 1) {
                return;
            }

            AppContext app =
                AppContext.getInstance();

            // The same formatted key picks the target column in the full table and labels each log
            // record.
            String name =
                Format.formatKey(this.name);

            // Only the side effect matters here: the column is added to the working table if it is
            // missing, and the returned index is unused.
            data.getTable().findOrAddColumn(
                strings[1],
                strings[3]
                );

            // fromIndex and toIndex locate the two delays read from every working row.
            int fromIndex =
                data.getTable().findOrAddColumn(
                    strings[5],
                    strings[4]
                    );

            int toIndex =
                data.getTable().findOrAddColumn(
                    strings[1],
                    strings[2]
                    );

            // The primary index maps a row id to its position in the primary table that receives
            // the results.
            IndexLookup indexLookup =
                app.getPrimaryIndex();

            DataTable fullData =
                app.getPrimaryTable();

            // The percentage from percentField is scaled to a fraction, so 50 becomes 0.5.
            // ValueParser receives 50 as the default and 10 and 100 as limits.
            double percent =
                0.01 * ValueParser.parse(percentField, 50.0, 10.0, 100.0);

            int column = fullData.columnIndex(name);

            for (int i=0; i<data.rowCount(); ++i) {
                DataRow inRow = data.rowAt(i);
                // The row position is found by id rather than by i, because the working table and
                // the full table are ordered independently.
                int index = indexLookup.indexOf(inRow.id);
                double fromDelay = inRow.getValues().valueAt(fromIndex);
                double toDelay = inRow.getValues().valueAt(toIndex);

                // stopFlag is checked before and after each row, so a stop request ends the loop
                // between rows and leaves earlier writes in place.
                if (stopFlag != 0) {
                    return;
                }

                // Only source delays strictly between -300 and 300 are applied; other rows keep
                // their old value and are not logged.
                if (fromDelay > -300.0 && fromDelay < 300.0 && stopFlag == 0) {
                    // The result is toDelay plus the scaled source delay, clamped at zero. With
                    // percent 0.5 and toDelay 20: a fromDelay of 40 gives 40, and -100 gives -30,
                    // clamped to 0.
                    double delay =
                        Math.max(toDelay + percent * fromDelay, 0.0);
					
					// Prints the row id, both input delays and the result through the format
					// string held in the string table.
					System.out.println(String.format(strings[0], inRow.id, toDelay, fromDelay, delay));

                    // Overwrites the cell at the looked-up row in the task's column of the full
                    // table.
                    fullData.set(index, column, delay);

                    // Each applied row is logged under the same group tag used for the added
                    // working columns.
                    getLog().record(
                        strings[1],
                        name,
                        inRow.id,
                        delay
                        );
                }

                if (stopFlag != 0) {
                    return;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Выполняет задачу для второй группы времён
     */
    @Override
    public void applySecondDelays()
    {
        // Follows the same steps as applySecondDelays' counterpart for the first group, but uses a
        // different tag entry for the columns and the log, and reads and writes through the
        // secondary index and table.
        try {
            if (data.rowCount() < 1) {
                return;
            }

            AppContext app =
                AppContext.getInstance();

            String name =
                Format.formatKey(this.name);

            data.getTable().findOrAddColumn(
                strings[9],
                strings[3]
                );

            int fromIndex =
                data.getTable().findOrAddColumn(
                    strings[5],
                    strings[4]
                    );

            int toIndex =
                data.getTable().findOrAddColumn(
                    strings[9],
                    strings[2]
                    );

            // The percentage is parsed the same way as in the first group, so one field drives
            // both groups.
            double percent =
                0.01 * ValueParser.parse(percentField, 50.0, 10.0, 100.0);

            IndexLookup indexLookup =
                app.getSecondaryIndex();

            DataTable fullData =
                app.getSecondaryTable();

            int column =
                fullData.columnIndex(name);

            for (int i=0; i<data.rowCount(); ++i) {
                DataRow inRow = data.rowAt(i);
                int index = indexLookup.indexOf(inRow.id);
                double fromDelay = inRow.getValues().valueAt(fromIndex);
                double toDelay = inRow.getValues().valueAt(toIndex);

                if (stopFlag != 0) {
                    return;
                }

                if (fromDelay > -300.0 && fromDelay < 300.0 && stopFlag == 0) {
                    // Same clamped formula: with percent 0.3, toDelay 10 and fromDelay 50, the
                    // result is 25.
                    double delay = Math.max(toDelay + percent * fromDelay, 0.0);
					
					System.out.println(String.format(strings[0], inRow.id, toDelay, fromDelay, delay));

                    fullData.set(index, column, delay);

                    getLog().record(
                        strings[9],
                        name,
                        inRow.id,
                        delay
                        );
                }

                if (stopFlag != 0) {
                    return;
                }
            }
        }
        catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Holds the texts used by this class. getTitle, getShortName and getKey read entries 6 to 8
     * after the static block has filled every slot.
     */
    private static final String[] strings = new String[10];

    // Декодирует таблицу строк
    static
    {
        // The pass begins with step -1, so the default branch stores entry 0 and then advances to
        // index 1.
        int index = 0;
        String key = "";
        int step = -1;

        while (true) {
            char[] content = key.toCharArray();

            for (int i = 0; content.length > i; i++) {
                char c = content[i];
                char k;

                // Each character is XORed with one of five values chosen by its position modulo 5.
                switch (i % 5) {
                case 0:
                    k = 2;
                    break;
                case 1:
                    k = '9';
                    break;
                case 2:
                    k = '4';
                    break;
                case 3:
                    k = ',';
                    break;
                default:
                    k = 'W';
                }

                content[i] = (char)(c ^ k);
            }

            // Interning lets equal entries share a single String instance.
            String value = new String(content).intern();

            switch (step) {
            case 0:
                strings[index] = value;
                index = 2;
                key = "";
                step = 1;
                continue;
            case 1:
                strings[index] = value;
                index = 3;
                key = "";
                step = 2;
                continue;
            case 2:
                strings[index] = value;
                index = 4;
                key = "";
                step = 3;
                continue;
            case 3:
                strings[index] = value;
                index = 5;
                key = "";
                step = 4;
                continue;
            case 4:
                strings[index] = value;
                index = 6;
                key = "";
                step = 5;
                continue;
            case 5:
                strings[index] = value;
                index = 7;
                key = "";
                step = 6;
                continue;
            case 6:
                strings[index] = value;
                index = 8;
                key = "";
                step = 7;
                continue;
            case 7:
                strings[index] = value;
                index = 9;
                key = "";
                step = 8;
                continue;
            // Step 8 stores the tenth entry, index 9, and leaves the switch. Its break falls
            // through to the break below, which ends the while loop, because every other case
            // continues.
            case 8:
                strings[index] = value;
                break;
            default:
                strings[index] = value;
                index = 1;
                key = "";
                step = 0;
                continue;
            }

            break;
        }
    }
}
