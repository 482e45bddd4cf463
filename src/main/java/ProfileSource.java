// A velocity function by place (ProfileCalculator.computeProfileFromSource): count velocities from start by step at (x, y)
public interface ProfileSource
{
	/**
	 * Sets the velocity axis that later profileAt calls sample.
	 */
	void configure(float start, float step, int count);

	float[] profileAt(double x, double y);
}
