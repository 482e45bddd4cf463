/**
 * Holds six public string constants set once by the static initializer, which XORs each character
 * with a key chosen by its position modulo 5 and fills a values array before copying it to the
 * fields.
 */
public class Keys
{
	public static final String valueA;
	public static final String valueB;
	public static final String valueC;
	public static final String valueD;
	public static final String valueE;
	public static final String valueF;
	// decodes the values in the order F, D, C, E, A, B
	static
	{
String[] values=new String[6];
char key;
char chr;
String str="";
int b=-2;
for(;;){
	b++;
	char[] charArray=str.toCharArray();
	int len=charArray.length;
	for(int i=0;i<len;i++){
		chr=charArray[i];
		switch(i%5){
		case 0:key=(char)';';break;
		case 1:key=(char)'=';break;
		case 2:key=(char)'\021';break;
		case 3:key=(char)'e';break;
		default:key=(char)'E';break;
		}
		charArray[i]=(char)(chr^key);
	}
	str=(new String(charArray)).intern();
	switch(b){
		case 0:values[3]=str;str="";continue;
		case 1:values[2]=str;str="";continue;
		case 2:values[4]=str;str="";continue;
		case 3:values[0]=str;str="";continue;
		case 4:values[1]=str;break;
		default:values[5]=str;str="";continue;
	}
	break;
}
// The fields are assigned after the loop because a static final must be definitely assigned
// exactly once.
valueA=values[0];
valueB=values[1];
valueC=values[2];
valueD=values[3];
valueE=values[4];
valueF=values[5];
	}
}
