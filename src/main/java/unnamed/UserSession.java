/*
 * Holds one user's session data: the ids, username, kernel address, rank, shard id and session
 * key. The constructor sets everything except platformSecId, which stays null until
 * setPlatformSecId is called. Shard id and rank can be replaced later through their setters, and
 * the remaining fields never change after construction.
 */
package unnamed;

import talraren.kernel.KernelAddress;

public class UserSession {

    private String userId;
    private String platformId;
    private String platformSecId;
    private String username;
    private KernelAddress kernelAddress;
    private int rank;
    private String sessionKey;
    private int shardId;
    
    /**
     * The id argument becomes userId. No argument is checked, so nulls are stored as given.
     */
    public UserSession(KernelAddress kernelAddress, String id, String username, String platformId, int rank, int shardId, String sessionKey) {
        this.rank = rank;
        this.userId = id;
        this.platformId = platformId;
        this.shardId = shardId;
        this.username = username;
        this.kernelAddress = kernelAddress;
        this.sessionKey = sessionKey;
    }

    public void setPlatformSecId(String platformSecId) {
        this.platformSecId = platformSecId;
    }
    
    public void setShardId(int shardId) {
        this.shardId = shardId;
    }
    
    public void setRank(int ranking) {
        this.rank = ranking;
    }
    
    /**
     * The rank and the session key are left out of this string.
     */
    public String toString() {
        return "usrId="+userId+" username="+username+" plaId="+platformId+" plaSecId="+platformSecId+" shiId="+shardId+" ka="+kernelAddress;
    }
    
    public String getUserId() {
        return userId;
    }
    
    public String getPlatformId() {
        return platformId;
    }
    
    public String getPlatformSecId() {
        return platformSecId;
    }

    public int getShardId() {
        return shardId;
    }
    
    public String getUsername() {
        return username;
    }

    public KernelAddress getKernelAddress() {
        return kernelAddress;
    }
    
    public int getRank() {
        return rank;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }
}
