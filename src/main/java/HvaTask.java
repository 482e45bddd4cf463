/**
 * Background task that runs every dataset entry through a fixed pipeline and reports progress per
 * entry. For each entry it fills a document, prepares and processes it in AppContext, converts it
 * with transform and passes it to the model. The recompute flag makes the solver store a result
 * into the dataset profile. The allocated flag makes it compute one row of resultMatrix. Once all
 * entries are done, the profile is refreshed, the matrix and its axes are handed to the dataset,
 * and events are posted. accepts returns true on success. On an exception it returns false, keeps
 * the message in description and sets enabled.
 */
public class HvaTask extends PersistentItem
{
    public ProfileCalculator model = new ProfileCalculator();
    public Solver solver = new Solver(this.model);
    public Dataset dataset;
    public Session transform;
    /**
     * Controls storing each entry's result into the profile, the profile refresh and the
     * recomputed event.
     */
    public boolean recompute = true;
    /**
     * When true, resultMatrix is allocated with dataset.getCount() rows and
     * solver.getColumnCount() columns, and one row is filled per entry.
     */
    public boolean allocated = false;
    protected float[][] resultMatrix;

    public float[][] getResultMatrix() { return this.resultMatrix; }


    /**
     * Read at index j for each entry when allocated is true, so it needs at least
     * dataset.getCount() values.
     */
    public double[] timeSteps;
    public static int guardCounter;
    private static final String defaultName;

    // the default name is stored XOR-encoded and decoded once at class load
    static
    {
        char[] arrayOfChar = "".toCharArray();
        for (int i = 0; i < arrayOfChar.length; i++)
        {
            int j;
            switch (i % 5)
            {
            case 0:
                j = 112;
                break;
            case 1:
                j = 107;
                break;
            case 2:
                j = 34;
                break;
            case 3:
                j = 37;
                break;
            default:
                j = 109;
            }
            arrayOfChar[i] = (char)(arrayOfChar[i] ^ j);
        }
        defaultName = new String(arrayOfChar).intern();
    }

    public HvaTask()
    {
        int i = guardCounter;
        this.visible = true;
        this.label = defaultName;
        this.selected = false;
        this.width = 512;
        if (i != 0)
            AppContext.toggleFlag = (AppContext.toggleFlag ? false : true);
    }

    @Override
    protected void onLoaded() {}

    @Override
    public boolean accepts(ProgressListener listener)
    {
        int k = guardCounter;
        try
        {
            AppContext appContext = AppContext.getInstance();
            DataDocument document = new DataDocument();
            // init has to run before getColumnCount, which sizes the matrix rows.
            this.solver.init(this.dataset.getCount(), this.dataset.getProfile());
            int j = 0;
            if (k != 0)
                j = this.allocated ? 1 : 0;
            else if (this.allocated)
                this.resultMatrix = new float[this.dataset.getCount()][this.solver.getColumnCount()];
            while (j < this.dataset.getCount())
            {
                // The shared document is reset for each entry before fill writes into it.
                document.setDirty(false);
                this.dataset.fill(j, document);
                appContext.prepare(document, true, true);
                appContext.process(document);
                DataDocument converted = this.transform.convert(document.getData());
                this.model.collectValid(converted, true);
                this.solver.configure(80, 8);
                if (k != 0)
                    break;
                if (this.recompute)
                    this.solver.storeResult(j, this.dataset.getProfile());
                if (this.allocated)
                    this.solver.compute(this.timeSteps[j], this.resultMatrix[j]);
                // Progress is measured before the entry counter advances. With 4 entries it
                // reports 0, 25, 50 and 75, and never 100 inside the loop.
                listener.setProgress(100.0D * j / this.dataset.getCount());
                j++;
            }
            // When guardCounter is nonzero, the loop stops after the first entry and recompute is
            // returned without publishing anything.
            if (k != 0)
                return this.recompute;
            if (this.recompute)
                this.dataset.getProfile().refresh();
            if (this.recompute)
                EventBus.post(AppEvent.ProfileSemblanceRecomputed, null, null);
            if (this.allocated)
            {
                // The dataset receives this matrix reference itself, so it shares the array with
                // the task.
                this.dataset.semblance = this.resultMatrix;
                this.dataset.rowAxis = this.solver.getRowAxis();
                this.dataset.columnAxis = this.solver.getColumnAxis();
                EventBus.post(AppEvent.HvaComputed, this, null);
            }
            return true;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            this.description = e.getMessage();
            this.enabled = true;
        }
        return false;
    }
}
