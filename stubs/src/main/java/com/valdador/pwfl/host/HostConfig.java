// Stand-in for the workflow platform: the one Spring context of the host. It holds the stand-in
// services, the database, JPA and Spring MVC, and the plug-in's components found by scanning.
package com.valdador.pwfl.host;

import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.ShaKey;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;

import jakarta.persistence.Entity;
import jakarta.persistence.EntityManagerFactory;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.h2.jdbcx.JdbcDataSource;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Import;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.format.FormatterRegistry;
import org.springframework.format.datetime.DateFormatter;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@EnableWebMvc
@ComponentScan(basePackages = { "com.valdador.otl", "com.valdador.pwfl.client" }, includeFilters = @ComponentScan.Filter({
		ScheduledTask.class, VariableSetter.class, Validator.class, Actions.class, Functions.class }))
@Import({ SpringContext.class, ProcessService.class, ProcessFinder.class, ActivityService.class, ActivityFinder.class,
		CommentService.class, UserService.class, UserFinder.class, UserSettingsService.class, DocumentService.class,
		DocumentFinder.class, DocumentClassService.class, SystemParameterService.class, SQLFinder.class, ShaKey.class })
public class HostConfig implements WebMvcConfigurer {

	/** H2 in PostgreSQL mode with schema.sql, the stand-in's tables and the host.data SQL file, if set. */
	@Bean
	public DataSource dataSource() {
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL("jdbc:h2:mem:host;MODE=PostgreSQL;DB_CLOSE_DELAY=-1");
		ResourceDatabasePopulator populator = new ResourceDatabasePopulator(new ClassPathResource("schema.sql"),
				new ClassPathResource("stub-schema.sql"));
		String data = SystemProperties.getString("host.data");
		if (StringUtils.isNotBlank(data)) {
			populator.addScript(new FileSystemResource(data));
		}
		populator.execute(dataSource);
		return dataSource;
	}

	@Bean
	public NamedParameterJdbcTemplate jdbcTemplate(DataSource dataSource) {
		return new NamedParameterJdbcTemplate(dataSource);
	}

	/** Hibernate on the same database, for the plug-in's entities; the schema is validated against them. */
	@Bean
	public EntityManagerFactory entityManagerFactory(DataSource dataSource) throws ClassNotFoundException {
		Configuration configuration = new Configuration();
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
		scanner.addIncludeFilter(new AnnotationTypeFilter(Entity.class));
		for (BeanDefinition entity : scanner.findCandidateComponents("com.valdador.otl")) {
			configuration.addAnnotatedClass(Class.forName(entity.getBeanClassName()));
		}
		configuration.getProperties().put(AvailableSettings.JAKARTA_NON_JTA_DATASOURCE, dataSource);
		configuration.setProperty(AvailableSettings.HBM2DDL_AUTO, "validate");
		return configuration.buildSessionFactory();
	}

	@Override
	public void addFormatters(FormatterRegistry registry) {
		registry.addFormatter(new DateFormatter("yyyy-MM-dd"));
	}

	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		registry.addResourceHandler("/scripts/**").addResourceLocations("classpath:/scripts/");
	}
}
