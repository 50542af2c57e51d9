DROP TABLE IF EXISTS contents, content_category, temp_contents;

CREATE TABLE contents (
	content_id INT AUTO_INCREMENT PRIMARY KEY,
	content_name VARCHAR(255),
	our_price DECIMAL(10,2),
	thumbnail VARCHAR(255),
	description TEXT,
	publishing_house_id INT,
	author_idea TEXT,
	status INT DEFAULT 1,
	deleted INT DEFAULT 0
);

CREATE TABLE content_category (
	content_id INT,
	category_id INT,
	display_order INT
);

CREATE TABLE temp_contents (
	content_id INT PRIMARY KEY,
	file_src VARCHAR(255)
);
