-- The table the sample job writes, as it exists in Hive before the job: ORC, partitioned by day.
CREATE TABLE orders (
    id bigint,
    customer string,
    amount double,
    paid boolean
)
PARTITIONED BY (dt int)
STORED AS ORC;
