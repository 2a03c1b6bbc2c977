/*
 * A ClientProfile whose identity is its String key, kept as profileId and compared by value in
 * equals, unlike the reference check ClientProfile itself uses.
 */
package app.account;

public class SecondaryProfile extends ClientProfile {
    public final String profileId;

    public String secondaryKey = null;
    public String phoneCode = null;
    public String remark = null;

    public SecondaryProfile() {
        super(null);
        this.profileId = "";
    }

    public SecondaryProfile(String key) {
        super(key);
        // A null key is kept as "" in profileId, so equals never calls equals on null.
        this.profileId = (this.key != null) ? (String)this.key : "";
    }
    
    @Override
    public Object clone() {
        SecondaryProfile newobj = (SecondaryProfile)(super.clone());
        return newobj;
    }
    
    @Override
    public boolean equals(Object o) {
        return (o instanceof SecondaryProfile && ((SecondaryProfile)o).profileId.equals(this.profileId));
    }
}
