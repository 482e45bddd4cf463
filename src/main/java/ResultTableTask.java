public class ResultTableTask extends BaseTask implements ComponentHost {
    @Override
    public String getHeader() {
        return strings[1];
    }

    @Override
    public String getSubtitle() {
        return strings[0];
    }

    @Override
    public String getFooter() {
        return strings[2];
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public ResultTableTask() {
        super(2000);
    }

    @Override
    public void applyFirstDelays() {
        int flag = Switches.mode;

        try {
            if(this.data.rowCount() < 1) {
                return;
            }

            AppContext context = AppContext.getInstance();
            TimeTermModel current = context.getCurrentDataset();

            guarded: {
                TimeTermModel checked = current;

                if(flag == 0) {
                    if(checked == null) {
                        return;
                    }

                    checked = current;
                }

                CellList<Cell> series = checked.leftCells;
                DataDocument rows = this.data;
                int column = rows.getColumns().findColumn(strings[3], strings[5]);
                IndexLookup lookup = context.getPrimaryIndex();
                DataTable table = context.getPrimaryTable();
                int targetColumn = table.columnIndex(strings[4]);
                int index = 0;

                while(true) {
                    if(index < this.data.rowCount()) {
                        DataRow row = this.data.getRow(index);
                        int rowIndex = lookup.indexOf(row.id);
                        double value = row.getValues().getDouble(column);

                        inRange: {
                            try {
                                if(flag != 0) {
                                    break;
                                }

                                // only values strictly between -3000 and 3000 are applied
                                if(!(value > -3000.0 && value < 3000.0) && flag == 0) {
                                    break inRange;
                                }

                                table.setValue(rowIndex, targetColumn, value);
                                String label = strings[6];
                                String columnName = strings[4];
                                this.getLog().record(label, columnName, row.id, value);
                            } catch (Exception e) {
                                throw e;
                            }
                        }

                        ++index;

                        if(flag == 0) {
                            continue;
                        }
                    }

                    current.commitFirst();
                    break;
                }

                if(flag == 0) {
                    break guarded;
                }
            }

            return;
        } catch (Exception e) {
            ErrorLog.report(e);
        }

    }

    @Override
    public void applySecondDelays() {
        int flag = Switches.mode;

        try {
            if(this.data.rowCount() < 1) {
                return;
            }

            AppContext context = AppContext.getInstance();
            TimeTermModel current = context.getCurrentDataset();

            guarded: {
                TimeTermModel checked = current;

                if(flag == 0) {
                    if(checked == null) {
                        return;
                    }

                    checked = current;
                }

                CellList<Cell> series = checked.rightCells;
                DataDocument rows = this.data;
                int column = rows.getColumns().findColumn(strings[3], strings[5]);
                IndexLookup lookup = context.getSecondaryIndex();
                DataTable table = context.getSecondaryTable();
                int targetColumn = table.columnIndex(strings[4]);
                int index = 0;

                while(true) {
                    if(index < this.data.rowCount()) {
                        DataRow row = this.data.getRow(index);
                        int rowIndex = lookup.indexOf(row.id);
                        double value = row.getValues().getDouble(column);

                        inRange: {
                            try {
                                if(flag != 0) {
                                    break;
                                }

                                // only values strictly between -3000 and 3000 are applied
                                if(!(value > -3000.0 && value < 3000.0) && flag == 0) {
                                    break inRange;
                                }

                                table.setValue(rowIndex, targetColumn, value);
                                String label = strings[7];
                                String columnName = strings[4];
                                this.getLog().record(label, columnName, row.id, value);
                            } catch (Exception e) {
                                throw e;
                            }
                        }

                        ++index;

                        if(flag == 0) {
                            continue;
                        }
                    }

                    current.commitSecond();
                    break;
                }

                if(flag == 0) {
                    break guarded;
                }
            }

            return;
        } catch (Exception e) {
            ErrorLog.report(e);
        }

    }

    private static final String[] strings = new String[] {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
    };

    // Reverses the XOR obfuscation applied to the string literals
    private static final String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
            char ch = chars[i];
            char key;
            switch(i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = '\r';
            }

            chars[i] = (char)(ch ^ key);
        }

        return (new String(chars)).intern();
    }
}
