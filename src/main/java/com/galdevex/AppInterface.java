package com.galdevex;

/**
 * Implementers choose the call order: DisplaySecondEditor calls init before bindView, MainActivity
 * calls bindView before init.
 */
interface AppInterface {

	/*
	 * To bid view in xml
	 */
	public void bindView();
	
	
	/*
	 * Here we will initlize all components and objects
	 */
	public void init();
	
	/*
	 * Here we will add all Listners
	 */
	public void addListner();
}
