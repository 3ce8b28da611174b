/*
 * Copies a registration's details into a new Customer, turning the dealer group and dealer ids
 * into strings.
 */
package com.fentadex.adamlite.service;

import com.fentadex.adamlite.bean.Customer;
import com.fentadex.adamlite.bean.VehicleRegistration;

public class RegistrationService {
	
	/**
	 * returns {@link Customer}
	 */
	public static Customer getCustomerDetails(VehicleRegistration vehicleRegistration) {
		Customer customer = new Customer();
		// Each if guards only the statement right after it. A null dealer group or dealer leaves
		// that id unset, while the field copies below run in every case.
		if(vehicleRegistration.getDealerGroup() != null)
			customer.setDealerGroupId(Integer.toString(vehicleRegistration.getDealerGroup().getId()));
			if(vehicleRegistration.getDealer() != null)
				customer.setDealerId(Integer.toString(vehicleRegistration.getDealer().getId()));
				
				customer.setVehicle(vehicleRegistration.getVehicle());
				customer.setFirstName(vehicleRegistration.getFirstName());
				customer.setLastName(vehicleRegistration.getLastName());
				customer.setEmail(vehicleRegistration.getEmail());
				customer.setPhone(vehicleRegistration.getPhone());
				customer.setAddress(vehicleRegistration.getAddress());
				customer.setState(vehicleRegistration.getState());
				customer.setCity(vehicleRegistration.getCity());
				customer.setZip(vehicleRegistration.getZip());
				customer.setPersonGuid(vehicleRegistration.getPersonGuid());
		return customer;
	}


}
