/*
 * Builds a horizontal split pane for the editor's session. The left side is a tab container whose
 * tab holds a Viewer bound to that session. The right side is a panel with a blue label above the
 * Editor itself. Because the viewer and the editor share one session, both show the same session.
 */
import java.awt.Color;

import javax.swing.JSplitPane;

/**
 * Представляет совмещённый редактор и просмотр
 */
public
class SplitEditorPane
extends JSplitPane
{
    /**
     * Содержит панель вкладок
     */
    protected TabContainer tabs = new TabContainer();

    /**
     * Содержит редактор
     */
    protected Editor editor;

    /**
     * Содержит ссылку на хост
     */
    protected ViewHost host;

    /**
     * Содержит ссылку на сеанс редактора
     */
    protected Session session;

    public static boolean enabled;

    /**
     * Создаёт новый объект
     */
    public SplitEditorPane(ViewHost host)
    {
        // HORIZONTAL_SPLIT places the two components side by side, so the calls below fill the
        // left and right slots.
        super(JSplitPane.HORIZONTAL_SPLIT);

        try {
            this.host = host;

            editor =
                new Editor(strings[1], Mode.Interactive);

            // The session comes from the editor just built and is passed to the viewer, so both
            // work on the same session.
            session = editor.getSession();
            
            tabs.addTab(
                strings[0],
                new Viewer(host, session)
                );

            BasePanel bottomPanel =
                BasePanel.create(3, null);

            // addLabel returns the label it creates, which allows its colour to be set to blue in
            // the same statement.
            bottomPanel.addLabel(strings[2], 0, 0).setForeground(
                Color.blue
                );

            bottomPanel.addComponent(editor, 10);
            setRightComponent(bottomPanel);
            setLeftComponent(tabs);
            // A weight of 1.0 gives all extra width to the left tabs when the pane grows; the
            // editor side keeps its size.
            setResizeWeight(1.0);
        }
        catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Filled by the static block below during class initialisation, before any constructor reads
     * its three entries.
     */
    private static final String[] strings = new String[3];

    // Декодирует таблицу строк
    static
    {
        int index = 0;
        String key = "";
        int step = -1;

        while (true) {
            char[] content = key.toCharArray();

            for (int i = 0; content.length > i; i++) {
                char c = content[i];
                char k;

                switch (i % 5) {
                case 0:
                    k = 'p';
                    break;
                case 1:
                    k = 'X';
                    break;
                case 2:
                    k = 'P';
                    break;
                case 3:
                    k = 3;
                    break;
                default:
                    k = '=';
                }

                content[i] = (char)(c ^ k);
            }

            String value = new String(content).intern();

            // The first pass, with step -1, stores entry 0 and moves to index 1. Step 0 stores
            // entry 1 and moves to index 2. Step 1 stores entry 2 and ends the loop through the
            // final break.
            switch (step) {
            case 0:
                strings[index] = value;
                index = 2;
                key = "";
                step = 1;
                continue;
            case 1:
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
