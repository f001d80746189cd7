/*
 * Methods a client view must supply: start, stop, pause and resume; display settings such as
 * volume, scale, opacity and visibility; an entry list; and queries for server info, the game
 * item, readiness and access checks.
 */
package unnamed;

import databaseitem.item.GameItemDoc;

import elmeno.agent.ServerInfo;

public interface ClientView
{
	void setVolume(float volume);
	
	void start();
	
	void setScale(float scale);
	
	void stop();
	
	void applyState(boolean flag, double time, float value);
	
	void pause();
	
	void resume();

	void setEnabled(boolean flag);
	
	void setOpacity(float decimal);
	
	void clear();
	
	void hide();
	
	void show();
		
	void addEntry(String name, int key, int physKey, boolean flag);
	
	void setMode(boolean flag, int i);
	
	ServerInfo getServerInfo();
		
	GameItemDoc getItem();	
	
	boolean isReady();
	
	boolean checkAccess(int access, String arg);
}
