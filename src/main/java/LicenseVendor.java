import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

public class LicenseVendor extends VendorInfo implements FlexlmConstants {


    public LicenseVendor() throws FlexlmException {
    }

    @Override
    public String getVendorName() {
        return strings[0];
    }

    @Override
    public int[] getEncryptionSeeds() {
        int[] seeds = new int[] { 0, 0 };
        return seeds;
    }

    @Override
    public int[] getVendorKeys() {
        int[] keys = new int[0];
        return keys;
    }

    @Override
    public int[] getCroKeys() {
        int[] keys = new int[2];
        keys[0] = 0;
        keys[1] = 0;
        return keys;
    }


    @Override
    public int getDefaultStrength() {
        return 3;
    }

    @Override
    public PublicKey getPublicKey(int level) {
        switch(level) {
            case 4:
                return new FlexlmPublicKey(this.getVendorName(), strings[1]);
            case 2:
                return new FlexlmPublicKey(this.getVendorName(), strings[3]);
            case 3:
                return new FlexlmPublicKey(this.getVendorName(), strings[2]);
            default:
                return null;
        }
    }

    private static final String[] strings = new String[] {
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
                    key = 119;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = '!';
            }

            chars[i] = (char)(ch ^ key);
        }

        return (new String(chars)).intern();
    }
}
