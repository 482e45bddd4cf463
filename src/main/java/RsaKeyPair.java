/*
 * Generates an RSA key pair and applies textbook RSA as modular exponentiation. The constructor
 * builds the modulus from two random primes and an exponent coprime to the totient, then prints
 * the public exponent and modulus. encrypt and decrypt use that state. Any exception during
 * generation is logged, which can leave fields null.
 */
import java.math.BigInteger;
import java.security.SecureRandom;

public class RsaKeyPair {

    protected BigInteger privateExponent, modulus, publicExponent;

    public RsaKeyPair(int bits) {
    int flag=RuntimeFlags.flag;
    
    try {    

    // Requests below 2048 bits are raised to 2048, and each prime gets half the bits.
    bits=Math.max(2048, bits);
    SecureRandom r = new SecureRandom();
    // Each prime is probably prime, with an error chance of at most 2^-100 at certainty 100.
    BigInteger p = new BigInteger(bits / 2, 100, r);
    BigInteger q = new BigInteger(bits / 2, 100, r);
    modulus = p.multiply(q);
    BigInteger phi = (p.subtract(BigInteger.ONE)).multiply(
      q.subtract(BigInteger.ONE));
    publicExponent = new BigInteger("");
    // The exponent is increased until it shares no factor with phi, since otherwise modInverse has
    // no answer.
    while ((phi.gcd(publicExponent)).intValue() > 1) {
      publicExponent = publicExponent.add(new BigInteger("")); 
      if (flag!=0)return; 
      }
    // d satisfies e·d ≡ 1 mod phi. For example, p=5 and q=11 give n=55 and phi=40, and e=3 gives
    // d=27.
    privateExponent = publicExponent.modInverse(phi);
    System.out.println(strings[3] + publicExponent.toString()); // public key 
    System.out.println(strings[0] + modulus.toString()); // public and private
    
    } catch (Exception e) {
     ErrorLog.log(e);
    }
    }

    /**
     * With the example key, encrypting 2 gives 2^3 mod 55 = 8. Messages must be smaller than the
     * modulus to decrypt to the same value.
     */
    public BigInteger encrypt(BigInteger message){
        return message.modPow(publicExponent, modulus);
      }

    /**
     * Using the example key, 8^27 mod 55 gives back 2.
     */
    public BigInteger decrypt(BigInteger message){
      return message.modPow(privateExponent, modulus);
      }
    
    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            strings[n] = decode(encoded[n]);
        }
    }

    /**
     * XORs each character with one of five keys, picked by its index mod 5.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 42;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
