-- Stand-in for the workflow platform: its table of currency exchange rates.
create table currency_exchange_rates (
    rate_date date not null,
    currency_code varchar(3) not null,
    rate double precision not null,
    primary key (rate_date, currency_code)
);
