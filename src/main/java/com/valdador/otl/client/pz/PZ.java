/*
 * JPA entity mapped to table pm_client_pz, one row per PZ line with its order and invoice process
 * ids, supplier and purchaser data, accounting dimensions and quantities. Ids come from the
 * pm_client_pz_seq sequence. Because @Id sits on the getter, the provider uses property access: it
 * reads and writes state through the getter/setter pairs, so each pair, not each field, defines a
 * persisted property.
 */
package com.valdador.otl.client.pz;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.util.Date;

@Entity
@Table(name = "pm_client_pz")
@SequenceGenerator(sequenceName = "pm_client_pz_seq", name = "pm_client_pz_seq")
public class PZ {
	/**
	 * Null on a newly constructed object until the provider assigns it from the sequence on
	 * persist. setId is public, so callers may also set it.
	 */
	private Long id;
//	Id procesu z kontroling w którym tworzone jest dane PZ
	private String orderProcessId;
//	Id procesu faktury do którego przypisane jest PZ
	private String invoiceProcessId;
//	czy załącznik został dodany
	private boolean attach;
//	dane firmy
	private String companySymbol;
//	nip dostawcy
	private String supplierTaxNo;
//	nazwa dostawcy
	private String supplierName;
//	data złożenia zamówienia
	private Date orderDate;
	private Date provideOrderDate;
//	typ zamówienia
	private String orderType;
	private String name;
	private String number;
	private String line;
	private String account;
	private String mpk;
	private String departamentCode;
	private String actSegment;
	private String contrtact;
	// ilość
	private double amount;
	/**
	 * Like amount, unitPrice and nettoValue are primitive doubles set independently. Nothing in
	 * the entity derives nettoValue from amount times unitPrice, and unset values read as 0, never
	 * null.
	 */
	private double unitPrice;
	private double nettoValue;
	private String description;
	private String mesureUnit;
	private String mesureCode;
	private String purchaserFullName;
	private String purchaserUserName;
	
	/**
	 * Boxed, unlike nettoValue, so it can be null when no order total was set.
	 */
	private Double orderNettoValue;
	
	private String costTypeTab;
	
	/**
	 * JPA needs this public no-argument constructor to instantiate rows when loading them.
	 */
	public PZ() {
	}

	@Id		
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_client_pz_seq")
	public Long getId() {
		return id;
	}

	/**
	 * orderProcessId and invoiceProcessId are stored as plain strings, and the entity holds no
	 * relation mapping to the processes.
	 */
	public String getOrderProcessId() {
		return orderProcessId;
	}

	public void setOrderProcessId(final String orderProcessId) {
		this.orderProcessId = orderProcessId;
	}

	public String getInvoiceProcessId() {
		return invoiceProcessId;
	}

	public void setInvoiceProcessId(final String invoiceProcessId) {
		this.invoiceProcessId = invoiceProcessId;
	}

	/**
	 * The is-prefixed getter still maps the boolean property attach. Being primitive, it defaults
	 * to false.
	 */
	public boolean isAttach() {
		return attach;
	}

	public void setAttach(final boolean attach) {
		this.attach = attach;
	}

	public String getCompanySymbol() {
		return companySymbol;
	}

	public void setCompanySymbol(final String companySymbol) {
		this.companySymbol = companySymbol;
	}

	public String getSupplierTaxNo() {
		return supplierTaxNo;
	}

	public void setSupplierTaxNo(final String supplierTaxNo) {
		this.supplierTaxNo = supplierTaxNo;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(final String supplierName) {
		this.supplierName = supplierName;
	}

	
	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(final Date orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(final String orderType) {
		this.orderType = orderType;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(final String number) {
		this.number = number;
	}

	public String getLine() {
		return line;
	}

	public void setLine(final String line) {
		this.line = line;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(final String account) {
		this.account = account;
	}

	public String getMpk() {
		return mpk;
	}

	public void setMpk(final String mpk) {
		this.mpk = mpk;
	}

	public String getDepartamentCode() {
		return departamentCode;
	}

	public void setDepartamentCode(final String departamentCode) {
		this.departamentCode = departamentCode;
	}

	public String getActSegment() {
		return actSegment;
	}

	public void setActSegment(final String actSegment) {
		this.actSegment = actSegment;
	}

	/**
	 * The getter and setter keep the spelling contrtact, so renaming them would rename the
	 * persisted property.
	 */
	public String getContrtact() {
		return contrtact;
	}

	public void setContrtact(final String contrtact) {
		this.contrtact = contrtact;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(final double amount) {
		this.amount = amount;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(final double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public double getNettoValue() {
		return nettoValue;
	}

	public void setNettoValue(final double nettoValue) {
		this.nettoValue = nettoValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public String getMesureUnit() {
		return mesureUnit;
	}

	public void setMesureUnit(final String mesureUnit) {
		this.mesureUnit = mesureUnit;
	}

	/**
	 * The field mesureCode is exposed as mesureUnitCode, so under property access it is persisted
	 * under the property name mesureUnitCode.
	 */
	public String getMesureUnitCode() {
		return mesureCode;
	}

	public void setMesureUnitCode(final String mesureCode) {
		this.mesureCode = mesureCode;
	}

	public Date getProvideOrderDate() {
		return provideOrderDate;
	}

	public void setProvideOrderDate(final Date provideOrderDate) {
		this.provideOrderDate = provideOrderDate;
	}

	public Double getOrderNettoValue() {
		return orderNettoValue;
	}

	public void setOrderNettoValue(final Double orderNettoValue) {
		this.orderNettoValue = orderNettoValue;
	}

	public String getPurchaserFullName() {
		return purchaserFullName;
	}

	public void setPurchaserFullName(final String purchaserFullName) {
		this.purchaserFullName = purchaserFullName;
	}

	public String getPurchaserUserName() {
		return purchaserUserName;
	}

	public void setPurchaserUserName(final String purchaserUserName) {
		this.purchaserUserName = purchaserUserName;
	}

	public String getCostTypeTab() {
		return costTypeTab;
	}

	public void setCostTypeTab(final String costTypeTab) {
		this.costTypeTab = costTypeTab;
	}

}
