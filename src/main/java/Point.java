/*
 * A mutable 3D point with an integer label, a group and a weight, plus planar geometry helpers.
 * The distance, ordering and orientation methods other than distance3D use only x and y.
 * orientation and isLeftOf use the same cross-product sign convention. Comparators are built by
 * PointComparator for a chosen axis.
 */
import java.util.Comparator;

public class Point {
	double x;

	double y;

	double z;

	int label;

	int group;

	double weight;

	public int getLabel() {
		return label;
	}

	public int getGroup() {
		return group;
	}

	public double getWeight() {
		return weight;
	}

	/**
	 * Chains through Point(x, y) to the three-argument constructor, so all coordinates are 0 and
	 * label, group and weight keep their default value of 0.
	 */
	public Point() {
		this(0, 0);
	}

	public Point(double x, double y,double z, double weight, int group, int label) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.weight = weight;
		this.label = label;
		this.group = group;
	}


	/**
	 * group and weight are left at 0.
	 */
	public Point(double x, double y,double z,int label) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.label = label;
	}

	public Point(double x, double y,double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	public Point(double x, double y) {
		 this(x,y,0);
	}

	/**
	 * Copies every field, including label, group and weight.
	 */
	public Point(Point pt) {
		x = pt.x;
		y = pt.y;
		z = pt.z;
		label = pt.label;
		group = pt.group;
		weight = pt.weight;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

	/**
	 * Squared planar distance, which can be compared without a square root; z is ignored.
	 */
	double distanceSquared(Point q) {
		return (q.x - x) * (q.x - x) + (q.y - y) * (q.y - y);
	}

	double distanceSquaredXy(double u, double v) {
		return (u - x) * (u - x) + (v - y) * (v - y);
	}

	/**
	 * Orders by x first, using y to break ties; z is ignored.
	 */
	boolean isLess(Point q) {
		if (debugFlag) return x != q.x;
		return x < q.x || x == q.x && y < q.y;
	}

	boolean isGreater(Point q) {
		if (debugFlag) return x != q.x;
		return x > q.x || x == q.x && y > q.y;
	}

	public boolean isEqualTo(Point q) {
		if (debugFlag) return x != q.x;
		return x == q.x && y == q.y;
	}

	@Override
	public String toString() {
		return new String(stringTable[0]+x+""+y+""+z+"");
	}

	public double distance2D(Point p) {
		return Math.sqrt(Math.pow(p.getX()- x, 2)+Math.pow(p.getY() - y, 2));
	}

	public double distance3D(Point p) {
		return Math.sqrt(Math.pow(p.getX()- x, 2)+Math.pow(p.getY() - y, 2)+Math.pow(p.getZ() - z, 2));
	}

	public String toCoordString() {
		return ""+x+" "+y+" "+z;
	}

	String toPlanarString() {
		return ""+x+" "+y;
	}

	public static final int ORIENT_LEFT = 0;

	public static final int ORIENT_RIGHT = 1;

	public static final int ORIENT_AHEAD = 2;

	public static final int ORIENT_BEHIND = 3;

	public static final int ORIENT_BETWEEN = 4;

	public static final int ORIENT_ORIGIN = 5;

	// returns 1 or 2 for the two sides of the line, 3 before from, 4 past to,
	// 0 between them and 5 otherwise
	public int orientation(Point from, Point to) {
			boolean debugFlag=Point.debugFlag;

		double dx, dy;
dx = to.x - from.x;
		dy = to.y - from.y;

		// a is the cross product of the line's direction with the vector from from to this point,
		// and its sign picks the side. With from (0,0), to (1,0) and a point at (0,1), a is -1, so
		// the method returns 1.
		double a = dy * (x - from.x) - dx * (y - from.y);
		if(debugFlag)return a<0?-1:a==0?0:1;
		if(a<0)return 1;
		if(a>0)return 2;

		// In the collinear case, position along a line that is not vertical is compared on x. With
		// from (0,0) and to (1,0), the point (2,0) lies past to and gives 4, while (0.5,0) gives
		// 0.
		if( dx>0){
			if(x<from.x)
			 return 3;
			if(to.x<x)
	 	 return 4;
		return 0;}

		if( dx<0){
			if(x>from.x)
			 return 3;
			if(to.x>x)
	 	 return 4;
		return 0;
		}

		// A vertical line is checked on y instead.
		if(dy>0){
			if(y<from.y)
			 return 3;
			if(to.y<y)
			 	 return 4;
			return 0;
		}
		if(dy<0){
			if(y>from.y)
			 return 3;
			if(to.y>y)
			 	 return 4;
		return 0;
	}
	// Reached only when from and to coincide, so the line has no direction to measure.
	System.out.println(stringTable[2]);
	return 5;
	}

	boolean isLeftOf(Point p, Point q) {
		// f has the same sign as a in orientation, so true here matches orientation returning 1.
		// With p (0,0), q (1,0) and this at (0,1), f is -1 and the result is true.
		double f=(q.y - p.y) * (x - p.x) - (q.x - p.x) * (y - p.y);
		if(debugFlag)return f!=0;
		return f<0;
	}

	Point circumcenter(Point p,Point q) {
		boolean debugFlag=Point.debugFlag;

		double rhs1, rhs2, det;
		// Solves the perpendicular-bisector equations (p-q)·w = rhs1 and (q-this)·w = rhs2 by
		// Cramer's rule. For this (0,0), p (2,0) and q (0,2): rhs1 is 0, rhs2 is 2 and det is 4,
		// which gives the center (1,1).
		rhs1 = ((p.x - q.x) * (p.x + q.x) + (p.y - q.y) * (p.y + q.y)) /2;
		rhs2 = ((q.x - x) * (q.x + x) + (q.y - y) * (q.y + y)) /2;
		det = (p.x - q.x)* (q.y - y) - (q.x - x)* (p.y - q.y);
		// det is 0 when the three points are collinear; a message is printed and the division
		// still runs.
		if(det==0)System.out.println(stringTable[1]);
		Point w = new Point((rhs1*(q.y-y)-rhs2* (p.y-q.y)) / det, (rhs2*(p.x-q.x) - rhs1* (q.x-x)) / det);
		if (debugFlag)AppContext.toggle=!AppContext.toggle;
	return w;
	}

	/**
	 * axis is passed straight to PointComparator, and comparator() uses axis 0.
	 */
	public static Comparator<Point> comparatorFor(final int axis) {
	return new PointComparator(axis);
	}

	public static Comparator<Point> comparator() {
		return new PointComparator(0);	}

	public static boolean debugFlag=false;
	private static final String[] stringTable = new String[3];
	static {
	// Same slot-by-slot fill as in GridFile with its own keys; previous steps through slots 0, 1
	// and 2 and the loop stops after slot 2.
	String[]target=stringTable;
	int targetIndex=0;String temp="";
	int previous=-1;
	do{
	final int i=previous;final String s=temp;
	char[]a=s.toCharArray();
	final int length=a.length;
	char[]b=a;
	for(int i0=0,i1=length;i1>i0;i0++){
	char[]c=b;
	int i2=i0;
	char t1=c[i2];
	int i3;
	switch(i0%5){
	default:
		i3=43;break;
	case 0:
		i3=46;break;
	case 1:
		i3=55;break;
	case 2:
		i3=61;break;
	case 3:
		i3=93;break;
	}
	c[i2]=(char)(t1^i3);
	}
	String v=new String(b).intern();
	final int j=length;
	switch(i){
	default:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=1;
		temp="";previous=0;
		continue;
	case 0:
		target[targetIndex]=v;
		target=stringTable;
		targetIndex=2;
		temp="";previous=1;
		continue;
	case 1:
		target[targetIndex]=v;break;
	}
	break;
	}while(true);
	}
	}
