-- The plug-in's own tables.

-- Subcategories of purchase requests and their codes (PurchaseRequestsServlets).
create table pm_client_category_data (
    id_kategorii bigint not null,
    nazwa varchar(255) not null,
    kod varchar(255)
);

-- Suppliers whose e-invoice attachments skip the file name prefix check (EInvoiceFilter).
create table pm_client_efaktura_attachments_prefix_check_excluded (
    supplier_email varchar(255) not null
);

-- PZ lines (the PZ entity, property access: a column per property).
create sequence pm_client_pz_seq start with 1 increment by 50;

create table pm_client_pz (
    id bigint not null primary key,
    orderprocessid varchar(255),
    invoiceprocessid varchar(255),
    attach boolean not null,
    companysymbol varchar(255),
    suppliertaxno varchar(255),
    suppliername varchar(255),
    orderdate timestamp,
    provideorderdate timestamp,
    ordertype varchar(255),
    name varchar(255),
    number varchar(255),
    line varchar(255),
    account varchar(255),
    mpk varchar(255),
    departamentcode varchar(255),
    actsegment varchar(255),
    contrtact varchar(255),
    amount double precision not null,
    unitprice double precision not null,
    nettovalue double precision not null,
    description varchar(255),
    mesureunit varchar(255),
    mesureunitcode varchar(255),
    purchaserfullname varchar(255),
    purchaserusername varchar(255),
    ordernettovalue double precision,
    costtypetab varchar(255)
);
