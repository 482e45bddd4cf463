/*
The user's registration, as the registration form (LicensePanel) saves it:
the licence key, company, name, e-mail, phone and the consent given
*/

public class Profile
{
	/**
	 * These are plain fields, null until the registration form fills them; consent starts false.
	 */
	public String key, company, name, email, phone;
	public boolean consent;
}
