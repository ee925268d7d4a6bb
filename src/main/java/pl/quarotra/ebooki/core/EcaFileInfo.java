/*
 * Copies an ECA_File's product id into version and its hash into title when built.
 */
package pl.quarotra.ebooki.core;

import pl.quarotra.ebooki.drm.ECA_File;

/**
 * Informacje wsparcia formatu ECA.
 * 
 */
public class EcaFileInfo {
	public int version = 0;
	public String title = "";
	
	public EcaFileInfo(ECA_File eca) {
		this.version = eca.getProductId();
		this.title  = eca.getHash();
	}
}
